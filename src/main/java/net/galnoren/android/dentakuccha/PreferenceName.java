package net.galnoren.android.dentakuccha;

public enum PreferenceName {
    // カウント
    count_boot // 起動回数
    , count_button_pushed // ボタン押下回数
    , count_calculated // 計算回数
    , count_copied_to_clipboard // クリップボードにコピーした回数
    , count_text_to_speach // 読み上げをした回数
    , count_font_changed // フォントを変更した回数
    , count_pichan_shown // ピチャンを見た回数
    // 設定
    , font_name // フォント名
    , is_text_to_speech_enabled // 読み上げが有効か
    , is_vibration_enabled // 入力時にバイブするか
    , display_text // 表示する文字列
    , is_pichan_shown // ピチャン画面を見たかどうか
}
