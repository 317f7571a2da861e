/*
 * Lightweight card record with id, level, area and silhouette. The constructor fills it from the
 * card CSV row that CardStatus looks up by id. Book pages are built by reading one page row of
 * card ids and creating a record for each id. Images are loaded by turning the id into a
 * card%05d.png file name. The owned count comes from GameDataManager's card count for the id.
 */
package com.valvirio.guardiancross.lib.Android.model;

import android.graphics.Bitmap;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/*
 * 
 * @description:カードの詳細ステータスクラスの生成と制御
 * 
 */
public class SimpleCardStatus implements Serializable{

	/**
	 * Builds the record through the constructor, which also loads its CSV fields.
	 */
	public static SimpleCardStatus cardId(int id, int level, boolean exist) {
		return new SimpleCardStatus(id, level);
	}

	/**
	 * 制作カード生成
	 * @param id_
	 */
	public SimpleCardStatus(int id_, int level_) {
		super();
		id = id_;
		level = level_;
		// If no usable row is found, areaName stays null and silhouette stays 0.
		setCardStatus(String.valueOf(id));
	}
	public boolean setCardStatus(String id) {
		boolean ce = false;
		final String[] csv = CardStatus.getStatusCSVLineForKey(id);
		// Rows with 34 or fewer columns count as missing. Column 0 overwrites id, column 4 is the
		// area and column 5 the silhouette. A non-numeric column 0 or 5 throws
		// NumberFormatException.
		if (csv != null && csv.length > 34) {
			this.id = Integer.parseInt(csv[0]);
			areaName = csv[4];
			silhouette = Integer.parseInt(csv[5]);
			ce = true;
		}
		return ce;
	}
	
	/**
	 * カードの所持数
	 * @return
	 */
	public int getHuntTotal(){
		return GameDataManager.getInstance().getCardCount(this.id);
	}

	/**
	 * A null list gives null, and page must be a valid index into the list. Card ids start at
	 * column 3, and at most ten are read, from columns 3 to 12. A 0 id ends the page early, and
	 * missing or null columns are skipped. For example, ids 12, 7, 0, 9 in columns 3 to 6 give
	 * cards 12 and 7.
	 */
	public static ArrayList<SimpleCardStatus> getBookCardArrayForPageByCsv(int page, ArrayList<String[]> bookCardOrderCsvList) {
		String[] bookCardOderCsv = null;
		if(bookCardOrderCsvList != null) {
			bookCardOderCsv = bookCardOrderCsvList.get(page);
		}

		if (bookCardOderCsv != null) {
			ArrayList<SimpleCardStatus> list = new ArrayList<SimpleCardStatus>(10);
			for (int i = 0; i < 10; i++) {
				if (bookCardOderCsv.length > (i + 3) && bookCardOderCsv[i + 3] != null) {
					int cardID = Integer.parseInt(bookCardOderCsv[i + 3]);
					if (cardID == 0) break;

					SimpleCardStatus cs = SimpleCardStatus.cardId(cardID, 1, false);
					list.add(cs);
				}
			}
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * Synchronized on this record, so two loads for the same card run one at a time.
	 */
	public synchronized Bitmap smallImageWithSize(int width, int height) {

		// id % 100000 keeps at most five digits, so id 123 gives card00123.png.
		final String s = GlUtils.formatLocalized("card%05d.png", id % 100000);
		final Bitmap ret = ResourceDownloader.loadSampledBitmap(s, width, height, 2);
		if (ret == null) {
			GlUtils.logDebugTagged("CardStatus", "smallImageWithSize.simage = null");
		} else {
			GlUtils.logInfo(getClass().getSimpleName(), "smallImageWithSize. " + id + " w:" + width + " h:" + height);
		}
		return ret;
	}
	
	/** 仲間ID */
	public int id;
	/** レベル */
	public int level;
	
	/** 地域 */
	public String areaName;
	
	/** シルエットか否か */
	public int silhouette;
}
