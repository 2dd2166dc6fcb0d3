/*
 * Runs a calculator screen. Taps and long presses are routed through onClick and onLongClick into
 * a Calculator, which is constructed with a StringDisplay built on the main and state text views.
 * Each tap may also vibrate, speak a label through TextToSpeech and bump usage counters kept in
 * DentakucchaPreference. Font, vibration, speech and pichan settings live in fields that are
 * written to preferences whenever they change. Those settings and the calculator's operands,
 * operation, state, tax percent and displayed number also go into the instance-state Bundle, from
 * which onCreate restores them. Turning speech on depends on the asynchronous onInit callback: a
 * request made before it arrives is remembered and completed there, while the GameFeat controller
 * created in onCreate feeds the icon views, the more-apps view and an exit popup that decides when
 * the back key finishes the activity.
 */
package net.galnoren.android.dentakuccha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

import net.galnoren.android.util.AndroidUtils;
import net.galnoren.android.util.ViewUtils;
import net.galnoren.calc.Calculator;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;
import net.galnoren.calc.state.State;
import net.galnoren.util.StringUtils;

/**
 * The activity is its own click, long-click and speech-init listener, so every view registered in
 * setViews and the TextToSpeech engine built in onCreate report back to methods of this class.
 */
public class MainActivity
    extends ActionBarActivity
    implements View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener {

    // 定数----------------------------------------------------------------------------------------------------
    public static final String PACKAGENAME_TWEECHA = "net.galnoren.android.tweecha";
    /**
     * Package name passed to AndroidUtils.openPlayStore from the speech-engine menu item and from
     * onCannotUseTextToSpeech.
     */
    public static final String PACKAGENAME_N2TTS = "jp.kddilabs.n2tts";
    public static final String URL_ABOUT = "http://calc.example/";
    public static final String URL_AUTHOR = "https://twitter.com/example_author";
    public static final String URL_GIFT = "http://www.amazon.co.jp/registry/wishlist/EXAMPLE000000";

    // UI----------------------------------------------------------------------------------------------------
    protected AdView _adView = null;
    protected InterstitialAd _interstitial = null;

    // text_to_speech
    protected TextToSpeech _textToSpeech = null;
    /**
     * Stays Undefined until onInit runs; setTextToSpeechEnabled(boolean, boolean) branches on it
     * to decide whether an enable request finishes now, fails with a toast, or has to wait.
     */
    TextToSpeechStatus _textToSpeechStatus = TextToSpeechStatus.Undefined;

    // Calculator
    protected Calculator _calculator = null;

    // MainText
    public String _mainText = "";

    /**
     * Built in setViews after setContentView; onCreate reads its text views to build the
     * StringDisplay, so setViews must run before the calculator is created.
     */
    public ViewHolder _viewHolder = null;

    // 表示すべきフォント(永続化)
    public String _currentFont = null;

    // バイブレーション(永続化)
    public boolean _isVibrationEnabled = false;

    // テキスト読み上げ(永続化)
    public boolean _isTextToSpeechEnabled = false;

    // ピチャン表示(永続化)
    public boolean _isPichanVisible = false;

    public static final String AD_ASTRSK_MEDIA_CODE = "YOUR_ASTRSK_MEDIA_CODE";

    /**
     * Posted once from onCreate to run on the main thread shortly after creation; it reads
     * _calculator, which onCreate assigns before posting it.
     */
    private final Runnable _updateCalculatorRunnable = new Runnable() {

        @Override
        public void run() {
            _calculator.update();
        }
    };

    /**
     * Created in onCreate by initGfAppController and then used without null checks by onStart,
     * onResume, onKeyDown, onClick and onDestroy, all of which the lifecycle only calls after
     * onCreate.
     */
    private GameFeatAppController _gfAppController = null;

    /**
     * Called by TextToSpeech once the engine built in onCreate is ready or has failed. Any status
     * other than SUCCESS marks Failed. On success the default locale is set only when
     * isLanguageAvailable returns LANG_AVAILABLE or a higher code for a country or variant match;
     * otherwise it just logs, and either way the status becomes Success. A pending enable request
     * is then completed, which also shows the activation toast.
     */
    @Override
    public void onInit(final int status) {
        if (status != TextToSpeech.SUCCESS) {
            _textToSpeechStatus = TextToSpeechStatus.Failed;
        } else {
            final Locale locale = Locale.getDefault();

            if (_textToSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE)
            {
                _textToSpeech.setLanguage(locale);
            } else {
                Log.d("", "Error SetLocale");
            }

            _textToSpeechStatus = TextToSpeechStatus.Success;

            //初期化完了前に有効化が要求されていた場合
            if (_activateTextToSpeechAfterInit) {
                setTextToSpeechEnabled();
            }
        }
    }

    /**
     * Writes the four settings and the calculator's values under InstanceState key names that
     * onCreate reads back. Numbers are stored as their toString text and rebuilt with new
     * BigDecimal(String), so each must print as a decimal string BigDecimal accepts or the restore
     * throws NumberFormatException. The operation and state are stored as Serializable objects.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // 永続化用の変数
        outState.putString(InstanceState._currentFont.name(), _currentFont);
        outState.putBoolean(InstanceState._isVibrationEnabled.name(), _isVibrationEnabled);
        outState.putBoolean(InstanceState._isTextToSpeechEnabled.name(), _isTextToSpeechEnabled);
        outState.putBoolean(InstanceState._isPichanVisible.name(), _isPichanVisible);

        outState.putString(InstanceState._calculator_x.name(), _calculator.getX().toString());
        outState.putString(InstanceState._calculator_y.name(), _calculator.getY().toString());
        outState.putString(InstanceState._calculator_taxPercent.name(), _calculator.getTaxPercent().toString());
        outState.putString(InstanceState._calculator_display_number.name(), _calculator._display.getNumber().toString());
        outState.putSerializable(InstanceState._calculator_operation.name(), _calculator.getOperation());
        outState.putSerializable(InstanceState._calculator_state.name(), _calculator._state);
    }

    /**
     * Finds currentFont in _fontNames and returns the index after it, wrapping to 0 past the end;
     * null, empty or an unlisted name also gives 0. With 15 names, "Digitall.ttf" at index 10
     * gives 11, and "linesquare_rounded_extended.ttf" at index 14 gives (14 + 1) % 15 = 0.
     */
    public int getNextFontIndex(final String currentFont) {
        int index = 0;

        if (!StringUtils.isNullOrEmpty(currentFont)) {
            for (int i = 0; i < _fontNames.length; i++) {
                final String fontName = _fontNames[i];
                if (currentFont.equals(fontName)) {
                    index = (i + 1) % _fontNames.length;
                    break;
                }
            }
        }
        return index;
    }

    // フォント
    void setFont(String font) {
        // A null or empty name, as from an unset preference or a Bundle without the key, falls
        // back to the first font.
        if (StringUtils.isNullOrEmpty(font)) {
            font = _fontNames[0];
        }
        // A name not in _fontNames, such as a stale stored value, is also replaced by the first
        // font, so after this line _currentFont is always one of the listed asset names.
        _currentFont = !Arrays.asList(_fontNames).contains(font) ? _fontNames[0] : font;

        // Persisted on every call, including the restore calls from onCreate, so the preference
        // always matches the font last applied.
        DentakucchaPreference.putString(this, PreferenceName.font_name, _currentFont);

        // Loads the font from the app's assets by file name, so each _fontNames entry must exist
        // as an asset; the same Typeface then goes to both text views and every calculator button.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), _currentFont);

        ((TextView) findViewById(R.id.stateTextView)).setTypeface(typeface);
        ((TextView) findViewById(R.id.mainTextView)).setTypeface(typeface);

        ((Button) findViewById(R.id.number00Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number0Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number1Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number2Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number3Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number4Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number5Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number6Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number7Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number8Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.number9Button)).setTypeface(typeface);
        ((Button) findViewById(R.id.dotButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.plusButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.minusButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.multiplyButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.divideButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.signButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.clearButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.percentButton)).setTypeface(typeface);
        ((Button) findViewById(R.id.equalButton)).setTypeface(typeface);

        // Once the calculator exists, asks it to show its display again after the typeface change;
        // the null check lets setFont run before _calculator is assigned.
        if (_calculator != null) {
            _calculator.showDisplay();
        }
    }

    /**
     * Reached by tapping the state text: counts the change, then applies the font that follows the
     * current one in the list.
     */
    void setNextFont() {
        DentakucchaPreference.countUp(this, PreferenceName.count_font_changed);

        final int nextFontIndex = getNextFontIndex(_currentFont);
        setFont(_fontNames[nextFontIndex]);
    }

    /**
     * Looks up the three calculator text views once so other code can reuse the references; the
     * content view must already be set, or findViewById returns null.
     */
    public class ViewHolder {
        // Calculator
        public final TextView _mainTextView;
        public final TextView _stateTextView;
        public final TextView _historyTextView;

        public ViewHolder(final Activity activity) {
            // Calculator
            _mainTextView = (TextView) activity.findViewById(R.id.mainTextView);
            _stateTextView = (TextView) activity.findViewById(R.id.stateTextView);
            _historyTextView = (TextView) activity.findViewById(R.id.historyTextView);
        }
    }

    /**
     * Releases the speech engine, then opens the store page for the PACKAGENAME_N2TTS package.
     */
    public void onCannotUseTextToSpeech() {
        _textToSpeech.shutdown();
        AndroidUtils.openPlayStore(this, PACKAGENAME_N2TTS);
    }

    /**
     * Each constant's name() is the Bundle key used by both onSaveInstanceState and onCreate, so
     * renaming a constant changes the key on both sides together.
     */
    public enum InstanceState {
        _currentFont,
        _isTextToSpeechEnabled,
        _isVibrationEnabled,
        _isPichanVisible,
        _calculator_x,
        _calculator_y,
        _calculator_taxPercent,
        _calculator_display_number,
        _calculator_operation,
        _calculator_state,
    }

    /**
     * Outcome of engine initialization as tracked by this activity; Undefined means onInit has not
     * run yet.
     */
    enum TextToSpeechStatus {
        Undefined,
        Success,
        Failed,
        SetLanguageFailed,
    }

    /**
     * Asset file names for the font cycle; their order sets the cycle, and index 0 is the default
     * whenever a stored name is missing or unknown.
     */
    public static final String[] _fontNames = {
        "PixAntiqua.ttf",
        "Eight_One.ttf",
        "DESYREL_.ttf",
        "wwDigital.ttf",
        "metal_lord.ttf",
        "Transformers_Movie.ttf",
        "CALVINN.TTF",
        "papercuts-2.ttf",
        "norwester.otf",
        "Lobster_1_4.otf",
        "Digitall.ttf",
        "OldeEnglish.ttf",
        "pricedown_bl.ttf",
        "Park Lane NF.ttf",
        "linesquare_rounded_extended.ttf",
    };

    /**
     * Set when speech is turned on while the status is still Undefined; onInit checks it, and
     * setTextToSpeechEnabled() clears it.
     */
    boolean _activateTextToSpeechAfterInit = false;

    /**
     * Builds the ViewHolder and registers this activity as listener. Every view given a click
     * listener here needs a case in onClick's last switch, because its default throws.
     */
    public void setViews() {
        _viewHolder = new ViewHolder(this);

        findViewById(R.id.number00Button).setOnClickListener(this);
        findViewById(R.id.number0Button).setOnClickListener(this);
        findViewById(R.id.number1Button).setOnClickListener(this);
        findViewById(R.id.number2Button).setOnClickListener(this);
        findViewById(R.id.number3Button).setOnClickListener(this);
        findViewById(R.id.number4Button).setOnClickListener(this);
        findViewById(R.id.number5Button).setOnClickListener(this);
        findViewById(R.id.number6Button).setOnClickListener(this);
        findViewById(R.id.number7Button).setOnClickListener(this);
        findViewById(R.id.number8Button).setOnClickListener(this);
        findViewById(R.id.number9Button).setOnClickListener(this);
        findViewById(R.id.dotButton).setOnClickListener(this);
        findViewById(R.id.plusButton).setOnClickListener(this);
        findViewById(R.id.minusButton).setOnClickListener(this);
        findViewById(R.id.multiplyButton).setOnClickListener(this);
        findViewById(R.id.divideButton).setOnClickListener(this);
        findViewById(R.id.signButton).setOnClickListener(this);
        findViewById(R.id.clearButton).setOnClickListener(this);
        findViewById(R.id.equalButton).setOnClickListener(this);
        findViewById(R.id.percentButton).setOnClickListener(this);

        // Tapping the main text speaks it; tapping the state text cycles the font.
        findViewById(R.id.mainTextView).setOnClickListener(this);
        findViewById(R.id.stateTextView).setOnClickListener(this);

        // Long presses: the clear key resets everything, the main text copies to the clipboard,
        // and the dot toggles the pichan image.
        findViewById(R.id.clearButton).setOnLongClickListener(this);
        findViewById(R.id.mainTextView).setOnLongClickListener(this);
        findViewById(R.id.dotButton).setOnLongClickListener(this);

        // Tapping this frame opens the GameFeat more-apps view through onClick.
        findViewById(R.id.moreAppsButtonFrameLayout).setOnClickListener(this);
    }

    /**
     * Creates and initializes the GameFeat controller with a refresh interval of 30 and a popup
     * probability of 1, then attaches it as loader to the four icon views; the content view must
     * already be set.
     */
    private void initGfAppController() {
        _gfAppController = new GameFeatAppController();
        _gfAppController.init(this);
        _gfAppController.setRefreshInterval(30);
        _gfAppController.setPopupProbability(1);

        ((GameFeatIconView) findViewById(R.id.gfIconView1)).addLoader(_gfAppController);
        ((GameFeatIconView) findViewById(R.id.gfIconView2)).addLoader(_gfAppController);
        ((GameFeatIconView) findViewById(R.id.gfIconView3)).addLoader(_gfAppController);
        ((GameFeatIconView) findViewById(R.id.gfIconView4)).addLoader(_gfAppController);

    }

    /**
     * Order matters here: the views come first because the StringDisplay takes the ViewHolder's
     * text views, the calculator is built before setFont so setFont can call it, and settings are
     * applied before the TextToSpeech engine exists.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //UI関連の初期化
        {
            setViews();
        }

        //電卓関連を初期化
        {
            // The display is given the main and state text views; the tax percent is read from a
            // string resource and passed as text.
            final StringDisplay disp = new StringDisplay(this, _viewHolder._mainTextView, _viewHolder._stateTextView);
            final String taxPercent = getString(R.string.tax_percent);
            _calculator = new Calculator(disp, taxPercent);
        }

        //電卓に読み込ませる変数を定義
        {
            // A null Bundle means a fresh start: settings come from preferences, with vibration
            // defaulting to true, and the calculator is cleared. Speech is requested before
            // _textToSpeech exists, so with a stored true the status is still Undefined. The
            // request is left pending in _activateTextToSpeechAfterInit, and onInit finishes it
            // later, showing the activation toast even though isToastShown is false here.
            if (null == savedInstanceState) {
                setFont(DentakucchaPreference.getString(this, PreferenceName.font_name));
                _isVibrationEnabled = DentakucchaPreference.getBoolean(this, PreferenceName.is_vibration_enabled
                                                                       , true);
                setTextToSpeechEnabled(DentakucchaPreference.getBoolean(this, PreferenceName.is_text_to_speech_enabled)
                    , false);
                setPichanViewVisibility(DentakucchaPreference.getBoolean(this, PreferenceName.is_pichan_shown));

                //電卓を初期化
                _calculator.clearAll();

                Log.d("BOOT OR RESUME", "first boot");
            } else {
                // Recreation, such as after a configuration change: the same settings come from
                // the Bundle, and the calculator gets back its saved operands, operation, state,
                // tax percent and displayed number, in the order resume takes them.
                setFont(savedInstanceState.getString(InstanceState._currentFont.name()));
                _isVibrationEnabled = savedInstanceState.getBoolean(InstanceState._isVibrationEnabled.name());
                setTextToSpeechEnabled(savedInstanceState.getBoolean(InstanceState._isTextToSpeechEnabled.name())
                    , false);
                // As in the fresh-start branch, this rewrites the pichan preference and, when the
                // image is visible, adds to count_pichan_shown again.
                setPichanViewVisibility(savedInstanceState.getBoolean(InstanceState._isPichanVisible.name()));

                //電卓を再開
                _calculator.resume(
                    new BigDecimal(savedInstanceState.getString(InstanceState._calculator_x.name())),
                    new BigDecimal(savedInstanceState.getString(InstanceState._calculator_y.name())),
                    (Operation) savedInstanceState.getSerializable(InstanceState._calculator_operation.name()),
                    (State) savedInstanceState.getSerializable(InstanceState._calculator_state.name()),
                    new BigDecimal(savedInstanceState.getString(InstanceState._calculator_taxPercent.name())),
                    new BigDecimal(savedInstanceState.getString(InstanceState._calculator_display_number.name()))
                );

                Log.d("BOOT OR RESUME", "resume");
            }
        }

        // TextToSpeech
        _textToSpeech = new TextToSpeech(this, this);

        //GameFeat関係
        {
            initGfAppController();
        }


        //UI操作
        {
            // Runs _updateCalculatorRunnable about 10 ms later on the main thread, after onCreate
            // has returned.
            new Handler().postDelayed(_updateCalculatorRunnable, 10);
        }

    }

    /**
     * Updates the calculator on every focus change in either direction, not only when the window
     * gains focus.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        _calculator.update();
    }

    // メニュー
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // メニュー
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // Dispatches on the menu item id; ids with no case here go to the superclass.
        switch (id) {
            case R.id.action_tweet: {
                // The share text embeds URL_ABOUT and is percent-encoded as UTF-8 into the tweet
                // intent's text parameter. Java always supports UTF-8, so the catch only reports
                // the exception in a toast and still consumes the item.
                final String tweetText = getString(R.string.text_share, URL_ABOUT);
                final String tweetUrl;
                try {
                    tweetUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetText, "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return true;
                }
                AndroidUtils.openUrl(this, tweetUrl);

                return true;
            }
            case R.id.action_tweet_analysis: {
                // Passes the six usage counters kept in preferences, plus URL_ABOUT, as positional
                // arguments to the analysis format string.
                final String analysisText = getString(R.string.text_analysis,
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_button_pushed),
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_calculated),
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_copied_to_clipboard),
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_text_to_speach),
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_font_changed),
                                                      DentakucchaPreference.getLong(this, PreferenceName.count_pichan_shown),
                                                      URL_ABOUT);
                final String analysisUrl;
                try {
                    analysisUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(analysisText, "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return true;
                }
                AndroidUtils.openUrl(this, analysisUrl);

                return true;
            }
            // Goes through the system chooser so the user picks which app receives the plain-text
            // share.
            case R.id.action_share: {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share, URL_ABOUT));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_dentakuccha)));
                return true;
            }
            case R.id.action_copy_to_clipboard: {
                copyNumberToClipboard();

                return true;
            }
            case R.id.action_give_five_starts: {
                AndroidUtils.openPlayStore(this);

                return true;
            }
            case R.id.action_about: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_ABOUT)));
                return true;
            }
            case R.id.action_about_tweecha: {
                AndroidUtils.openPlayStore(this, PACKAGENAME_TWEECHA);

                return true;
            }
            // This case and the next two use break rather than return, so their result comes from
            // super.onOptionsItemSelected.
            case R.id.action_who_is_the_author: {
                AndroidUtils.openUrl(this, URL_AUTHOR);
                break;
            }
            case R.id.action_tweet_to_the_author: {
                AndroidUtils.openUrl(this, "https://twitter.com/intent/tweet?text=@example_author");
                break;
            }
            case R.id.action_send_a_gift_to_the_author: {
                AndroidUtils.openUrl(this, URL_GIFT);
                break;
            }
            // Flips the current setting; setVibrationMode persists it and reports the new state.
            case R.id.action_vibration: {
                setVibrationMode(!_isVibrationEnabled);

                return true;
            }
            // Flips speech with toasts shown; turning it on does not take effect at once if the
            // engine has not initialized yet or has failed.
            case R.id.action_text_to_speech: {
                setTextToSpeechEnabled(!_isTextToSpeechEnabled);

                return true;
            }
            case R.id.action_n2tts: {
                AndroidUtils.openPlayStore(this, PACKAGENAME_N2TTS);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // ライフサイクル
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is always consumed here and does not finish the activity directly; the exit
        // popup decides. Other keys keep the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //GameFeat 終了ポップアップ広告
            {
                _gfAppController.showExitPopupAdDialog(this, new GameFeatPopupListener() {

                    // Only the finished and closed callbacks end the activity; a successful or
                    // failed popup display alone leaves it running.
                    private void finishApplication() {
                        MainActivity.this.finish();
                    }

                    @Override
                    public void onViewSuccess() {
                    }

                    @Override
                    public void onViewError() {
                    }

                    @Override
                    public void onClickFinished() {
                        finishApplication();
                    }

                    @Override
                    public void onClickClosed() {
                        finishApplication();
                    }
                });
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // メニュー
    private void setVibrationMode(final boolean isVibrationEnabled) {
        // Stores, persists and announces the setting; speakText stays silent unless speech is
        // enabled, so in that case the toast is the only feedback.
        _isVibrationEnabled = isVibrationEnabled;

        DentakucchaPreference.putBoolean(this, PreferenceName.is_vibration_enabled, _isVibrationEnabled);

        final String message = getString(_isVibrationEnabled ? R.string.vibration_enabled : R.string.vibration_disabled);
        speakText(message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Completes an enable request: turns speech on, clears the pending flag so onInit will not
     * repeat it, persists true and shows a toast. Both callers reach it only after onInit has
     * reported success.
     */
    public void setTextToSpeechEnabled() {
        _isTextToSpeechEnabled = true;
        _activateTextToSpeechAfterInit = false;

        DentakucchaPreference.putBoolean(this, PreferenceName.is_text_to_speech_enabled, _isTextToSpeechEnabled);
        Toast.makeText(this, getString(R.string.text_to_speech_activated), Toast.LENGTH_LONG).show();
    }

    // テキスト読上げ
    private void setTextToSpeechEnabled(final boolean isTextToSpeechEnabled, final boolean isToastShown) {
        // Turning speech off works in any engine state and always persists false; the toast is
        // suppressed when onCreate applies a restored setting.
        if (!isTextToSpeechEnabled) {
            _isTextToSpeechEnabled = false;

            DentakucchaPreference.putBoolean(this, PreferenceName.is_text_to_speech_enabled, _isTextToSpeechEnabled);
            if (isToastShown) {
                Toast.makeText(this, getString(R.string.text_to_speech_inactivated), Toast.LENGTH_LONG).show();
            }
        } else {
            // Turning speech on depends on the engine. Failed and SetLanguageFailed only show a
            // toast and leave both the field and the preference unchanged, Success enables at
            // once, and Undefined defers the request to onInit.
            switch (_textToSpeechStatus) {
                case Failed: {
                    Toast.makeText(this, getString(R.string.text_to_speech_failed), Toast.LENGTH_LONG).show();
                    break;
                }
                case SetLanguageFailed: {
                    Toast.makeText(this, getString(R.string.text_to_speech_set_lagnuage_failed), Toast.LENGTH_LONG).show();
                    break;
                }
                case Success: {
                    setTextToSpeechEnabled();
                    break;
                }
                default: {
                    _activateTextToSpeechAfterInit = true;
                    break;
                }
            }
        }
    }

    // テキスト読上げ
    private void setTextToSpeechEnabled(final boolean isTextToSpeechEnabled) {
        // Menu form, which always shows the toasts.
        setTextToSpeechEnabled(isTextToSpeechEnabled, true);
    }

    /**
     * Speaks only when speech is enabled and the text is non-empty. If the engine is already
     * talking, it is stopped first; with stopsOnSpeaking true the call ends there, so a second tap
     * on the main text silences it instead of restarting.
     */
    public void speakText(final String text, final boolean stopsOnSpeaking) {
        if (_isTextToSpeechEnabled && !StringUtils.isNullOrEmpty(text)) {
            if (_textToSpeech.isSpeaking()) {
                _textToSpeech.stop();

                if (stopsOnSpeaking) {
                    return;
                }
            }

            //ゼロが単独でいる場合だけ「ゼロ」と読ませるようにしたい
            final String str =
                "0".equals(text) || "-0".equals(text) ? text.replace("0", getString(R.string.zero)) : text;

            // After the zero rewrite above, "-0" becomes a minus followed by the R.string.zero
            // text, while "10" or "0.5" are spoken as given. QUEUE_FLUSH drops anything still
            // queued.
            _textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null);

            // Counts only utterances actually started, not calls skipped by the checks above.
            DentakucchaPreference.countUp(this, PreferenceName.count_text_to_speach);
        }
    }

    // テキスト読上げ
    public void speakText(final String text) {
        speakText(text, false);
    }

    /**
     * Speaks whatever the view currently shows, so digit and percent buttons are read by their
     * labels and the main text by its current value; the view must be a TextView or a subclass
     * such as Button.
     */
    public void speakViewText(final int viewId, final boolean stopsOnSpeaking) {
        final TextView view = (TextView) findViewById(viewId);
        final String text = view.getText().toString();

        speakText(text, stopsOnSpeaking);
    }

    public void speakViewText(final int viewId) {
        speakViewText(viewId, false);
    }

    /**
     * Speaks a fixed string resource; ongoing speech is interrupted, never skipped.
     */
    public void speakResourceText(final int resId) {
        final String text = getString(resId);

        speakText(text, false);
    }

    /**
     * Handles every tap in three passes over the view id: optional speech of the button label,
     * usage counting, then the action. When vibration is enabled it fires first for every view,
     * including the text views and the more-apps frame.
     */
    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();

        if (_isVibrationEnabled) {
            AndroidUtils.vibrate(this);
        }

        //数字ボタンと%ボタンは表示されている文字を読み上げる
        switch (viewId) {
            // Digit and percent keys are read from their labels; the 00 key and the operator keys
            // speak a resource string in the last switch instead.
            case R.id.percentButton:
            case R.id.number7Button:
            case R.id.number8Button:
            case R.id.number9Button:
            case R.id.number4Button:
            case R.id.number5Button:
            case R.id.number6Button:
            case R.id.number1Button:
            case R.id.number2Button:
            case R.id.number3Button:
            case R.id.number0Button: {
                speakViewText(viewId);

                break;
            }

            default: {
                break;
            }
        }

        //データの集計を行う
        switch (viewId) {
            // Every calculator key counts as a press; the two text views and the more-apps frame
            // are not counted.
            case R.id.clearButton:
            case R.id.signButton:
            case R.id.percentButton:
            case R.id.divideButton:
            case R.id.number7Button:
            case R.id.number8Button:
            case R.id.number9Button:
            case R.id.multiplyButton:
            case R.id.number4Button:
            case R.id.number5Button:
            case R.id.number6Button:
            case R.id.minusButton:
            case R.id.number1Button:
            case R.id.number2Button:
            case R.id.number3Button:
            case R.id.plusButton:
            case R.id.number0Button:
            case R.id.number00Button:
            case R.id.dotButton: {
                DentakucchaPreference.countUp(this, PreferenceName.count_button_pushed);
                break;
            }
            // The equals key also counts as a completed calculation.
            case R.id.equalButton: {
                DentakucchaPreference.countUp(this, PreferenceName.count_button_pushed);
                DentakucchaPreference.countUp(this, PreferenceName.count_calculated);
                break;
            }
        }

        // Speech for operator keys starts before the calculator acts, so it announces the key, not
        // the result.
        switch (viewId) {
            // Passes stopsOnSpeaking as true, so a tap during speech only stops it.
            case R.id.mainTextView: {
                speakViewText(viewId, true);
                break;
            }
            case R.id.stateTextView: {
                setNextFont();
                break;
            }
            case R.id.clearButton: {
                speakResourceText(R.string.delete);
                _calculator.onButtonBackspace();
                break;
            }
            case R.id.signButton: {
                speakResourceText(R.string.change_sign);
                _calculator.onButtonChangeSign();
                break;
            }
            case R.id.percentButton: {
                _calculator.onButtonPercent();
                break;
            }
            case R.id.divideButton: {
                speakResourceText(R.string.divide);
                _calculator.onButtonOperation(Operation.Divide);
                break;
            }
            case R.id.number7Button: {
                _calculator.onButtonNumber(Number.Number_7);
                break;
            }
            case R.id.number8Button:
                _calculator.onButtonNumber(Number.Number_8);
                break;
            case R.id.number9Button:
                _calculator.onButtonNumber(Number.Number_9);
                break;
            case R.id.multiplyButton:
                speakResourceText(R.string.times);
                _calculator.onButtonOperation(Operation.Times);
                break;
            case R.id.number4Button:
                _calculator.onButtonNumber(Number.Number_4);
                break;
            case R.id.number5Button:
                _calculator.onButtonNumber(Number.Number_5);
                break;
            case R.id.number6Button:
                _calculator.onButtonNumber(Number.Number_6);
                break;
            case R.id.minusButton:
                speakResourceText(R.string.minus);
                _calculator.onButtonOperation(Operation.Minus);
                break;
            case R.id.number1Button:
                _calculator.onButtonNumber(Number.Number_1);
                break;
            case R.id.number2Button:
                _calculator.onButtonNumber(Number.Number_2);
                break;
            case R.id.number3Button:
                _calculator.onButtonNumber(Number.Number_3);
                break;
            case R.id.plusButton:
                speakResourceText(R.string.plus);
                _calculator.onButtonOperation(Operation.Plus);
                break;
            case R.id.number0Button:
                _calculator.onButtonNumber(Number.Number_0);
                break;
            case R.id.number00Button:
                speakResourceText(R.string.triple_zero);
                _calculator.onButtonNumber(Number.Number_000);
                break;
            case R.id.dotButton:
                speakResourceText(R.string.point);
                _calculator.onButtonNumber(Number.Dot);
                break;
            case R.id.equalButton:
                speakResourceText(R.string.equal);
                _calculator.onButtonEqual();
                break;
            case R.id.moreAppsButtonFrameLayout: {
                _gfAppController.show(this);
                break;
            }
            // Any view registered in setViews without a case here makes the tap throw this
            // exception.
            default: {
                throw new IllegalStateException("Case undefined: " + viewId);
            }
        }
    }

    // メニュー
    public void copyNumberToClipboard() {
        // Copies the display text exactly as shown, counts the copy, then reports it by speech and
        // toast with the copied value in the message.
        final String value = _viewHolder._mainTextView.getText().toString();

        AndroidUtils.copyToClipBoard(this, value);

        DentakucchaPreference.countUp(this, PreferenceName.count_copied_to_clipboard);

        final String message = getString(R.string.text_has_been_copied_to_clipboard, value);
        speakText(message);

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // 長押しイベントに対応
    @Override
    public boolean onLongClick(final View v) {
        // Returning true for the three handled views consumes the long press, so Android does not
        // also deliver a click; a long press on the clear key therefore clears everything without
        // the backspace that onClick would add.
        final int viewId = v.getId();
        boolean isHandled = true;

        switch (viewId) {
            case R.id.mainTextView: {
                copyNumberToClipboard();
                break;
            }
            case R.id.clearButton: {
                speakResourceText(R.string.clear);
                _calculator.onButtonClearAll();
                break;
            }
            case R.id.dotButton: {
                changePichanViewVisibility();
                break;
            }
            // Reached only by views that get a long-click listener outside setViews; they are
            // reported as unhandled.
            default: {
                isHandled = false;
                break;
            }
        }

        return isHandled;
    }

    /**
     * Activates the GameFeat controller each time the activity starts, passing true for all three
     * options.
     */
    @Override
    public void onStart() {
        super.onStart();

        //GameFeat関係
        {
            _gfAppController.activateGF(this,
                                        true,
                                        true,
                                        true
            );
        }
    }

    /**
     * The banner is paused before the superclass pause and resumed after the superclass resume;
     * both steps are skipped while _adView is null.
     */
    @Override
    public void onPause() {
        if (_adView != null) {
            _adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (_adView != null) {
            _adView.resume();
        }

        //GameFeat関係
        {
            // Restarts the icon ads on every resume; onDestroy stops them.
            _gfAppController.startIconAd();
        }
    }

    /**
     * Releases the ad view, stops the icon ads and shuts down the speech engine before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (_adView != null) {
            _adView.destroy();
        }

        _gfAppController.stopIconAd();

        _textToSpeech.shutdown();

        super.onDestroy();
    }

    // ピチャン表示
    private void setPichanViewVisibility(final boolean isVisible) {
        // Stores and persists the flag, then animates the image to a quarter opacity when shown or
        // to full transparency when hidden.
        final View view = findViewById(R.id.pichanImageView);

        _isPichanVisible = isVisible;

        DentakucchaPreference.putBoolean(this, PreferenceName.is_pichan_shown, _isPichanVisible);

        ViewUtils.setAlphaByAnimation(view, _isPichanVisible ? 0.25f : 0.0f);

        // Counts each call made with true, including the ones from onCreate, so recreating the
        // activity with the image shown adds to count_pichan_shown.
        if (_isPichanVisible) {
            DentakucchaPreference.countUp(this, PreferenceName.count_pichan_shown);
        }
    }

    /**
     * Called by a long press on the dot key; toggles the image relative to its current state.
     */
    private void changePichanViewVisibility() {
        setPichanViewVisibility(!_isPichanVisible);
    }
}
