/*
 * Holds the player's named game values, seven counters, a timer and two time values, all inside
 * GuardedInt objects rather than plain fields. String keys are routed through findCounter and
 * isKnownKey: each counter key maps to one GuardedInt, while BattleTime and TicketTime are stored
 * as the UTF-8 bytes of their decimal text, one GuardedInt per byte, with a length field marking
 * how many slots are live. setValue parses text into the right store, getCount and getValueText
 * read it back, and release resets and drops the holders.
 */
package com.valvirio.guardiancross.lib.ability;

import java.io.UnsupportedEncodingException;

import jp.co.bellatix.Accel.GuardedInt;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

final class GameVariableStore implements Recyclable {
	private GuardedInt normalTicket = new GuardedInt();
	private GuardedInt premiumTicket = new GuardedInt();
	private GuardedInt colosseumTicket = new GuardedInt();
	private GuardedInt gameMoney = new GuardedInt();
	private GuardedInt friendPoint = new GuardedInt();
	private GuardedInt battlePotion = new GuardedInt();
	private GuardedInt playerExp = new GuardedInt();
	/**
	 * Reached only through setTimer and getTimer; it has no key, so getKeys, findCounter and
	 * setValue never touch it.
	 */
	private GuardedInt timerCounter = new GuardedInt();
	
	// Time values are kept as their decimal text, one guarded byte per character.
	private GuardedInt[] battleTimeDigits = new GuardedInt[32];
	/**
	 * Number of live slots in battleTimeDigits; slots past it may still hold bytes of an older,
	 * longer value and are ignored on read.
	 */
	private int battleTimeLength = 0;
	
	private GuardedInt[] ticketTimeDigits = new GuardedInt[32];
	private int ticketTimeLength = 0;
	
	
	/**
	 * The counters sit behind the normalTicket null check, so a second call skips them, while the
	 * digit arrays are walked again with null slots skipped. Afterwards findCounter returns null,
	 * so counter keys are no longer known.
	 */
	@Override
	public void release() {
		if (normalTicket != null) {
			normalTicket.reset(); normalTicket = null;
			premiumTicket.reset(); premiumTicket = null;
			colosseumTicket.reset(); colosseumTicket = null;
			gameMoney.reset(); gameMoney = null;
			friendPoint.reset(); friendPoint = null;
			battlePotion.reset(); battlePotion = null;
			playerExp.reset(); playerExp = null;
			timerCounter.reset(); timerCounter = null;
		}
		for (int i = 0; i < battleTimeDigits.length; i++) {
			if (battleTimeDigits[i] != null) {
				battleTimeDigits[i].reset();
				battleTimeDigits[i] = null;
			}
		}
		battleTimeLength = 0;
		for (int i = 0; i < ticketTimeDigits.length; i++) {
			if (ticketTimeDigits[i] != null) {
				ticketTimeDigits[i].reset();
				ticketTimeDigits[i] = null;
			}
		}
		ticketTimeLength = 0;
	}
	
	/**
	 * Maps a counter key to its GuardedInt; BattleTime, TicketTime and any other string give null,
	 * and a null key throws NullPointerException from equals.
	 */
	GuardedInt findCounter(String key) {
		return key.equals("NormalTicket") ? normalTicket
			 : key.equals("PremiumTicket") ? premiumTicket
			 : key.equals("ColosseumTicket") ? colosseumTicket
			 : key.equals("GameMoney") ? gameMoney
			 : key.equals("FriendPoint") ? friendPoint
			 : key.equals("BattlePotion") ? battlePotion
			 : key.equals("PlayerExp") ? playerExp
			 : null;
	}
	
	boolean isKnownKey(String key) {
		
		return (key.equals("BattleTime"))
				|| (key.equals("TicketTime"))
				|| (findCounter(key) != null);
	}
	
	/**
	 * Writes counter keys only; time keys and unknown keys are silently ignored.
	 */
	void setCount(String key, int value) {
		if (isKnownKey(key) && findCounter(key) != null) {
			findCounter(key).setValue(value);
		}
	}
	
	/**
	 * For example "12.5" under BattleTime goes through Double.parseDouble to setBattleTime, and
	 * "300" under GameMoney through Integer.valueOf to setCount. Unparsable text throws
	 * NumberFormatException; unknown keys do nothing.
	 */
	void setValue(String key, String value) {
		if (isKnownKey(key)) {
			if (key.equals("BattleTime")) {
				setBattleTime(Double.parseDouble(value));
				
			} else if (key.equals("TicketTime")) {
				setTicketTime(Double.parseDouble(value));
				
			} else {
				setCount(key, Integer.valueOf(value));
			}
		}
	}
	
	/**
	 * Throws for unknown keys and returns 0 for the two time keys, which have no counter.
	 */
	int getCount(String key) {
		if (isKnownKey(key) == false) {
			throw new RuntimeException("invalid variable key." + key);
		}
		return (findCounter(key) != null) ? findCounter(key).getValue() : 0;
	}
	
	String getValueText(String key) {
		if (isKnownKey(key) == false) {
			throw new RuntimeException("invalid variable key." + key);
		}
		// Times are formatted with two decimals, so a stored 3.0 reads back as "3.00"; counters
		// come back as plain integer text.
		return (key.equals("BattleTime"))
				? GlUtils.formatLocalized("%.2f", getBattleTime())
				: (key.equals("TicketTime"))
					? GlUtils.formatLocalized("%.2f", getTicketTime())
					: String.valueOf(findCounter(key).getValue());
	}
	
	
	/**
	 * The nine keys setValue and getValueText accept; the timer is not among them.
	 */
	String[] getKeys() {
		return new String[] {
			"NormalTicket",
			"PremiumTicket",
			"ColosseumTicket",
			"GameMoney",
			"FriendPoint",
			"BattlePotion",
			"PlayerExp",
			"BattleTime",
			"TicketTime"
		};
	}
	
	void setTimer(int value) {
		timerCounter.setValue(value);
	}
	
	int getTimer() {
		return timerCounter.getValue();
	}

	/**
	 * Stores the value's decimal text byte by byte: 12.5 becomes "12.5", four bytes in slots 0 to
	 * 3, and battleTimeLength becomes 4. Slots are created on first use and reused afterwards.
	 */
	void setBattleTime(double value) {
		try {
			byte[] bytes = String.valueOf(value).getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				if (battleTimeDigits[i] == null) {
					battleTimeDigits[i] = new GuardedInt();
				}
				battleTimeDigits[i].setValue(bytes[i]);
			}
			battleTimeLength = bytes.length;
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * Rebuilds the text from the first battleTimeLength slots and parses it; with length 0, before
	 * any set or after release, the empty text becomes "0" and the result is 0.0.
	 */
	double getBattleTime() {
		double result = 0;
		try {
			byte[] numberBytes = new byte[battleTimeLength];
			for (int i = 0; i < numberBytes.length; i++) {
				numberBytes[i] = 0;
			}
			for (int i = 0; i < battleTimeLength; i++) {
				numberBytes[i] = (byte)battleTimeDigits[i].getValue();
			}
			String number = new String(numberBytes, "UTF-8");
			if (number.length() == 0) number = "0";
			result = Double.valueOf(number);
			
		} catch (UnsupportedEncodingException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
		return result;
	}
	
	/**
	 * Same byte-by-byte storage as setBattleTime, into ticketTimeDigits and ticketTimeLength.
	 */
	void setTicketTime(double value) {
		try {
			byte[] bytes = String.valueOf(value).getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				if (ticketTimeDigits[i] == null) {
					ticketTimeDigits[i] = new GuardedInt();
				}
				ticketTimeDigits[i].setValue(bytes[i]);
			}
			ticketTimeLength = bytes.length;
			
		} catch (UnsupportedEncodingException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * Mirror of getBattleTime for the ticket time; returns 0.0 when nothing is stored.
	 */
	double getTicketTime() {
		double result = 0;
		try {
			byte[] t_numberBytes = new byte[ticketTimeLength];
			for (int i = 0; i < t_numberBytes.length; i++) {
				t_numberBytes[i] = 0;
			}
			for (int i = 0; i < ticketTimeLength; i++) {
				t_numberBytes[i] = (byte)ticketTimeDigits[i].getValue();
			}
			String number = new String(t_numberBytes, "UTF-8");
			if (number.length() == 0) number = "0";
			result = Double.valueOf(number);
			
		} catch (UnsupportedEncodingException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
		return result;
	}
}
