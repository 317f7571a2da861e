/*
 * BookView2.release notifies it once and then drops its reference.
 */
package jp.co.bellatix.book;

/**
 * 閉じる時の代替通知をまとめたリスナー
 */
public interface CloseListener {
    void onClose();
}
