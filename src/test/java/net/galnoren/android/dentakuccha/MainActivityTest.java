/*
 * Drives MainActivity through Robolectric, building a set-up activity before each test and then
 * pressing its views, menu items and keys. Results are read back from the display and state text,
 * preference counters, toasts, started intents and the shadowed speech engine. Helpers cover
 * tapping, all clear, menu clicks and idling the main looper so fades and posted work can finish.
 * Some tests write preferences and then build a second activity, or recreate the first, to check
 * what is read back at launch.
 */
package net.galnoren.android.dentakuccha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The calculator screen's jobs, through MainActivity as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can recreate, pause, stop or destroy the same activity.
     */
    private ActivityController<MainActivity> _controller;
    private MainActivity _activity;

    @Before
    public void setUp() {
        // Tests that must change preferences before launch build their own activity and replace
        // _activity.
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = _controller.get();
    }

    private void tap(final int... ids) {
        for (final int id : ids) {
            _activity.findViewById(id).performClick();
        }
    }

    private void allClear() {
        // A long press on the clear key is all clear, while a tap is backspace.
        _activity.findViewById(R.id.clearButton).performLongClick();
    }

    private String shown() {
        return ((TextView) _activity.findViewById(R.id.mainTextView)).getText().toString();
    }

    private String state() {
        return ((TextView) _activity.findViewById(R.id.stateTextView)).getText().toString();
    }

    private void menu(final int id) {
        // Sends the item straight to the activity's options handling without opening a menu.
        shadowOf(_activity).clickMenuItem(id);
    }

    private String nextStartedUrl() {
        // getNextStartedActivity removes the oldest unread started intent, so calls read started
        // activities in order and return null once none is left.
        return shadowOf(_activity).getNextStartedActivity().getDataString();
    }

    private long count(final PreferenceName name) {
        return DentakucchaPreference.getLong(_activity, name);
    }

    private ShadowTextToSpeech speech() {
        // Reads the activity's current engine field, so after a test swaps the engine it returns
        // the shadow of the new one.
        return shadowOf(_activity._textToSpeech);
    }

    private void idle(final long millis) {
        // Moves the main looper's clock forward and runs everything that falls due, so animations
        // and delayed posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchTakesFontVibrationSpeechAndPichanFromPreferences() {
        // The preferences are written through the first activity and read by the second one built
        // below.
        DentakucchaPreference.putString(_activity, PreferenceName.font_name, MainActivity._fontNames[3]);
        DentakucchaPreference.putBoolean(_activity, PreferenceName.is_vibration_enabled, false);
        DentakucchaPreference.putBoolean(_activity, PreferenceName.is_text_to_speech_enabled, true);
        DentakucchaPreference.putBoolean(_activity, PreferenceName.is_pichan_shown, true);
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the pichan fade time to reach its end value.
        idle(1000);

        assertEquals(MainActivity._fontNames[3], _activity._currentFont);
        assertFalse(_activity._isVibrationEnabled);
        assertEquals(0.25f, _activity.findViewById(R.id.pichanImageView).getAlpha(), 0.001f);
        // The stored preference alone does not turn speech on; that waits until the engine's init
        // listener gets SUCCESS.
        assertFalse(_activity._isTextToSpeechEnabled);
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(_activity._isTextToSpeechEnabled);
    }

    @Test
    public void failedSpeechEngineShowsToastAndSpeechStaysOff() {
        // An engine that reports ERROR leaves speech unusable, and the menu item then only shows
        // the failure toast.
        speech().getOnInitListener().onInit(TextToSpeech.ERROR);
        menu(R.id.action_text_to_speech);
        assertEquals(_activity.getString(R.string.text_to_speech_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(_activity._isTextToSpeechEnabled);
        tap(R.id.number1Button);
        // Nothing is spoken after a key tap while speech is off.
        assertNull(speech().getLastSpokenText());
    }

    @Test
    public void fontNamesOutsideTheCycleStartOverAtTheFirst() {
        // The last font wraps round to index 0, and so do an unknown name and null.
        assertEquals(0, _activity.getNextFontIndex(MainActivity._fontNames[MainActivity._fontNames.length - 1]));
        assertEquals(0, _activity.getNextFontIndex("gone.ttf"));
        assertEquals(0, _activity.getNextFontIndex(null));

        // Setting an unknown font name stores the first font name instead.
        _activity.setFont("gone.ttf");
        assertEquals(MainActivity._fontNames[0], DentakucchaPreference.getString(_activity, PreferenceName.font_name));
    }

    @Test
    public void numberEntryDropsLeadingZerosAndGroupsDigits() {
        // The leading 0 is dropped and the digits are grouped in threes: 01234 shows as 1,234.
        tap(R.id.number0Button, R.id.number1Button, R.id.number2Button, R.id.number3Button, R.id.number4Button);
        assertEquals("1,234", shown());
        // The 00 key adds three zeros: 1234 becomes 1234000, and then . 5 gives 1,234,000.5.
        tap(R.id.number00Button, R.id.dotButton, R.id.number5Button);
        assertEquals("1,234,000.5", shown());
    }

    @Test
    public void arithmeticChainsAndRepeatsEqual() {
        // × after 2 + 3 settles the pending sum first, so 5 is shown with × as the state.
        tap(R.id.number2Button, R.id.plusButton, R.id.number3Button, R.id.multiplyButton);
        assertEquals("5", shown());
        assertEquals("×", state());
        tap(R.id.number4Button, R.id.equalButton);
        assertEquals("20", shown());
        // A second = repeats the last operation with the last operand: 20 × 4 = 80.
        tap(R.id.equalButton);
        assertEquals("80", shown());
        assertEquals("=", state());

        allClear();
        // = with no second number: 3 − = gives 0 and 4 ÷ = gives 0.25, the reciprocal of 4.
        tap(R.id.number3Button, R.id.minusButton, R.id.equalButton);
        assertEquals("0", shown());
        allClear();
        tap(R.id.number4Button, R.id.divideButton, R.id.equalButton);
        assertEquals("0.25", shown());
    }

    @Test
    public void percentKeyDividesAppliesTaxAndRates() {
        // % on its own divides by 100: 25 becomes 0.25.
        tap(R.id.number2Button, R.id.number5Button, R.id.percentButton);
        assertEquals("0.25", shown());
        allClear();
        // 1 then 000 gives 1000, and + % adds the tax: 1000 × 1.08 = 1,080.
        tap(R.id.number1Button, R.id.number00Button, R.id.plusButton, R.id.percentButton);
        assertEquals("1,080", shown());
        allClear();
        // 200 + 5 % adds 5 % of 200 to give 210, and a further % divides that by 100 to give 2.1.
        tap(R.id.number2Button, R.id.number0Button, R.id.number0Button, R.id.plusButton, R.id.number5Button,
            R.id.percentButton);
        assertEquals("210", shown());
        tap(R.id.percentButton);
        assertEquals("2.1", shown());
    }

    @Test
    public void signKeyNegatesTheEntry() {
        // ± turns 5 into -5, and -5 + 3 = -2.
        tap(R.id.number5Button, R.id.signButton);
        assertEquals("-5", shown());
        tap(R.id.plusButton, R.id.number3Button, R.id.equalButton);
        assertEquals("-2", shown());
    }

    @Test
    public void clearTapIsBackspaceAndLongPressIsAllClear() {
        // A tap on clear removes the last digit, 123 to 12. All clear then drops the pending 12 +
        // 4, so 5 = gives 5.
        tap(R.id.number1Button, R.id.number2Button, R.id.number3Button, R.id.clearButton);
        assertEquals("12", shown());
        tap(R.id.plusButton, R.id.number4Button);
        allClear();
        assertEquals("0", shown());
        assertEquals("C", state());
        tap(R.id.number5Button, R.id.equalButton);
        assertEquals("5", shown());
    }

    @Test
    public void divideByZeroShowsToastAndOnlyClearLeavesTheError() {
        // Dividing by zero shows a toast and state E. Digits, operators and = leave E in place,
        // and only a tap on clear brings back 0 and C.
        tap(R.id.number5Button, R.id.divideButton, R.id.number0Button, R.id.equalButton);
        assertEquals("0では割れません。", ShadowToast.getTextOfLatestToast());
        assertEquals("E", state());
        tap(R.id.number7Button, R.id.plusButton, R.id.equalButton);
        assertEquals("E", state());
        tap(R.id.clearButton);
        assertEquals("C", state());
        assertEquals("0", shown());
    }

    @Test
    public void recreationBringsBackNumbersOperationStateAndFont() {
        // Tapping the state text moves to the second font, and the vibration menu turns vibration
        // off, so recreation must restore both as well as 1 + 2.
        tap(R.id.stateTextView, R.id.number1Button, R.id.plusButton, R.id.number2Button);
        menu(R.id.action_vibration);
        // The old instance is destroyed, so _activity has to point at the recreated one.
        _activity = _controller.recreate().get();
        idle(50);

        assertEquals(MainActivity._fontNames[1], _activity._currentFont);
        assertFalse(_activity._isVibrationEnabled);
        assertEquals("2", shown());
        assertEquals("+", state());
        // The pending 1 + and the entered 2 survive recreation, so = gives 3.
        tap(R.id.equalButton);
        assertEquals("3", shown());
    }

    @Test
    public void stateTextTapCyclesTheFontAndCountsIt() {
        final TextView main = (TextView) _activity.findViewById(R.id.mainTextView);
        // The typeface object is kept so it can be compared by identity after the font changes.
        final Object firstTypeface = main.getTypeface();
        assertEquals(MainActivity._fontNames[0], _activity._currentFont);

        tap(R.id.stateTextView);
        assertEquals(MainActivity._fontNames[1], DentakucchaPreference.getString(_activity, PreferenceName.font_name));
        assertNotSame(firstTypeface, main.getTypeface());
        // Each font change adds one to count_font_changed.
        assertEquals(1, count(PreferenceName.count_font_changed));
    }

    @Test
    public void speechIsTurnedOnByTheEngineAndReadsKeysAndDisplay() {
        // The menu only asks for speech. It turns on, with the activated toast, once the engine
        // reports SUCCESS.
        menu(R.id.action_text_to_speech);
        assertFalse(_activity._isTextToSpeechEnabled);
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(_activity._isTextToSpeechEnabled);
        assertEquals(_activity.getString(R.string.text_to_speech_activated), ShadowToast.getTextOfLatestToast());

        // Tapping the display speaks its number, and 0 is spoken as the zero string.
        tap(R.id.mainTextView);
        assertEquals(_activity.getString(R.string.zero), speech().getLastSpokenText());
        // Each key speaks its label: 7, the plus string and %. The list holds every text spoken so
        // far in order, including the earlier zero.
        tap(R.id.number7Button, R.id.plusButton, R.id.percentButton);
        assertEquals("[ゼロ, 7, " + _activity.getString(R.string.plus) + ", %]",
                     speech().getSpokenTextList().toString());

        // The same menu item turns speech off again and shows the inactivated toast.
        menu(R.id.action_text_to_speech);
        assertFalse(_activity._isTextToSpeechEnabled);
        assertEquals(_activity.getString(R.string.text_to_speech_inactivated), ShadowToast.getTextOfLatestToast());

        // The shadow is captured first so the engine can still be checked for shutdown after the
        // activity is destroyed.
        final ShadowTextToSpeech engine = speech();
        _controller.pause().stop().destroy();
        assertTrue(engine.isShutdown());
    }

    @Test
    public void secondTapOnTheDisplayStopsSpeech() {
        menu(R.id.action_text_to_speech);
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The swapped-in engine counts as speaking once something has been spoken and not stopped.
        // The activity is passed as both context and init listener.
        _activity._textToSpeech = new TextToSpeech(_activity, _activity) {
            @Override
            public boolean isSpeaking() {
                return shadowOf(this).getLastSpokenText() != null && !shadowOf(this).isStopped();
            }
        };

        // The first tap speaks, and the second tap stops that speech instead of speaking again, so
        // there is one spoken text and the engine is stopped.
        tap(R.id.mainTextView, R.id.mainTextView);
        assertEquals(1, speech().getSpokenTextList().size());
        assertTrue(speech().isStopped());
    }

    @Test
    public void speechEngineStorePageOpensFromMenuAndWhenSpeechCannotBeUsed() {
        // The speech-engine menu item and onCannotUseTextToSpeech both open the engine's store
        // page, and the latter also shuts the engine down.
        menu(R.id.action_n2tts);
        assertEquals("market://details?id=" + MainActivity.PACKAGENAME_N2TTS, nextStartedUrl());
        _activity.onCannotUseTextToSpeech();
        assertTrue(speech().isShutdown());
        assertEquals("market://details?id=" + MainActivity.PACKAGENAME_N2TTS, nextStartedUrl());
    }

    @Test
    public void longPressOnDisplayCopiesItsText() {
        tap(R.id.number1Button, R.id.number2Button, R.id.number3Button, R.id.number4Button);
        // performLongClick returns true, so the display's long-click handler consumes the press.
        assertTrue(_activity.findViewById(R.id.mainTextView).performLongClick());

        final ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the formatted display, commas included.
        assertEquals("1,234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(_activity.getString(R.string.text_has_been_copied_to_clipboard, "1,234"),
                     ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(PreferenceName.count_copied_to_clipboard));

        // The copy menu item adds to the same counter, so it reaches 2.
        menu(R.id.action_copy_to_clipboard);
        assertEquals(2, count(PreferenceName.count_copied_to_clipboard));
    }

    @Test
    public void longPressOnDotShowsAndHidesPichan() {
        final android.view.View pichan = _activity.findViewById(R.id.pichanImageView);
        // A long press on the dot shows the pichan at alpha 0.25 after its fade, stores the flag
        // and counts it, without entering a dot: the display stays 0.
        _activity.findViewById(R.id.dotButton).performLongClick();
        idle(1000);
        assertEquals(0.25f, pichan.getAlpha(), 0.001f);
        assertTrue(DentakucchaPreference.getBoolean(_activity, PreferenceName.is_pichan_shown));
        assertEquals(1, count(PreferenceName.count_pichan_shown));
        assertEquals("0", shown());

        // A second long press fades the pichan back to alpha 0 and clears the flag.
        _activity.findViewById(R.id.dotButton).performLongClick();
        idle(1000);
        assertEquals(0f, pichan.getAlpha(), 0.001f);
        assertFalse(DentakucchaPreference.getBoolean(_activity, PreferenceName.is_pichan_shown));
    }

    @Test
    public void tapsVibrateUntilTheMenuTurnsVibrationOff() {
        final Vibrator vibrator = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
        tap(R.id.number1Button);
        // Idling lets this short vibration end before vibration is checked again.
        assertTrue(shadowOf(vibrator).isVibrating());
        idle(1000);

        menu(R.id.action_vibration);
        assertEquals(_activity.getString(R.string.vibration_disabled), ShadowToast.getTextOfLatestToast());
        // The default here is true, so reading false proves that false was stored.
        assertFalse(DentakucchaPreference.getBoolean(_activity, PreferenceName.is_vibration_enabled, true));
        tap(R.id.number2Button);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void statisticsAreCountedAndTweeted() throws Exception {
        // All four key presses are counted, and one calculation for the =.
        tap(R.id.number2Button, R.id.plusButton, R.id.number3Button, R.id.equalButton);
        assertEquals(4, count(PreferenceName.count_button_pushed));
        assertEquals(1, count(PreferenceName.count_calculated));

        menu(R.id.action_tweet_analysis);
        // The analysis text is filled in with the counters (4 presses, 1 calculation, the rest 0)
        // and the about URL, then URL-encoded into a tweet intent.
        final String analysis = _activity.getString(R.string.text_analysis, 4L, 1L, 0L, 0L, 0L, 0L, MainActivity.URL_ABOUT);
        assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(analysis, "UTF-8"), nextStartedUrl());

        menu(R.id.action_tweet);
        final String share = _activity.getString(R.string.text_share, MainActivity.URL_ABOUT);
        assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(share, "UTF-8"), nextStartedUrl());
    }

    @Test
    public void otherMenuItemsOpenTheirPages() {
        final RoboMenu options = new RoboMenu(_activity);
        _activity.onCreateOptionsMenu(options);
        // The options menu holds thirteen items.
        assertEquals(13, options.size());

        menu(R.id.action_share);
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the share text.
        final Intent chooser = shadowOf(_activity).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(_activity.getString(R.string.text_share, MainActivity.URL_ABOUT),
                     send.getStringExtra(Intent.EXTRA_TEXT));

        menu(R.id.action_give_five_starts);
        assertEquals("market://details?id=net.galnoren.android.dentakuccha", nextStartedUrl());
        menu(R.id.action_about);
        assertEquals(MainActivity.URL_ABOUT, nextStartedUrl());
        menu(R.id.action_about_tweecha);
        assertEquals("market://details?id=" + MainActivity.PACKAGENAME_TWEECHA, nextStartedUrl());
        menu(R.id.action_who_is_the_author);
        assertEquals(MainActivity.URL_AUTHOR, nextStartedUrl());
        menu(R.id.action_tweet_to_the_author);
        assertEquals("https://twitter.com/intent/tweet?text=@example_author", nextStartedUrl());
        menu(R.id.action_send_a_gift_to_the_author);
        assertEquals(MainActivity.URL_GIFT, nextStartedUrl());
    }

    @Test
    public void backKeyShowsExitPopupAndItsButtonsFinish() {
        // The back key is consumed and opens a popup, and the activity keeps running until the
        // popup's negative button is pressed.
        assertTrue(_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertFalse(_activity.isFinishing());

        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the button click run.
        idle(10);
        assertTrue(_activity.isFinishing());
    }

    @Test
    public void moreAppsFrameOpensTheOfferWall() {
        // The toast count is reset so only toasts from this tap are counted: one toast and no
        // started activity.
        ShadowToast.reset();
        tap(R.id.moreAppsButtonFrameLayout);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(_activity).getNextStartedActivity());
    }
}
