package jp.co.bellatix.book;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.List;

/**
 * BookViewからのコールバックを定義するためのインターフェイス。
 */
interface BookCallback {
    /**
     * 閉じるを要求
     */
    void onClose(int code);
    /**
     * カードを選択した
     */
    void onCardStatus(CardStatus status);
    /**
     * 図鑑の達成状況表示を非表示にする
     */
    void onHideRequested();
    /**
     * ギフト対象の一覧を通知する
     */
    void onGiftsReceived(List<Integer> gifts);
    
    /**
     * ページ番号と未取得数を通知する
     */
    void onPageUpdated(int current, int total, int hunts);
}
