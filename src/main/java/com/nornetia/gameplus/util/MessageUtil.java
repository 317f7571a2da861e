/*
 * Builds and parses the framed byte messages of a push channel. Each frame is a 0x2 start byte,
 * four ASCII digits giving the whole frame's length, four ASCII digits giving its type, a body
 * whose fields are split by 0x3, and a 0x4 end byte. The spell methods lay out a frame in three
 * steps: they compute its total size, write the length with intToStringToByteArray, and copy each
 * part at a running offset. The read and check methods reverse this. They test the start byte,
 * parse the length digits with string2int, and reject frames whose declared length differs from
 * the array length. Only then do they compare the type digits and read the body.
 */
package com.nornetia.gameplus.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.MessageModel;

/**
 * 
 * 推送消息格式：
 * 
 * 消息由起始标识、头部、消息内容分段、结尾四部分组成。
 * 
 * <pre>
 * 起始标识符                      0x2
 * 
 * 头部：
 * ·消息长度                     4字节
 * ·协议编号                     4字节
 * 
 * 消息正文：采用JSON数据格式
 * 
 * 结尾：
 * ·消息结尾标识符                 0x4
 * 
 * </pre>
 * 
 */
public class MessageUtil {

	public static final byte[] MessageStart = { 0x2 };
	/**
	 * Splits fields inside a body; readMessage finds the end of the message id by scanning for
	 * this byte.
	 */
	public static final byte[] MessageSeparator = { 0x3 };
	public static final byte[] MessageEnd = { 0x4 };

	public static final int MESSAGE_TYPE_1 = 1;// 节点注册
	public static final int MESSAGE_TYPE_2 = 2;// 节点下发消息内容
	public static final int MESSAGE_TYPE_3 = 3;
	public static final int MESSAGE_TYPE_4 = 4;
	public static final int MESSAGE_TYPE_5 = 5;// 客户端向节点发送获取消息请求
	public static final int MESSAGE_TYPE_6 = 6;// 节点返回注册结果
	public static final int MESSAGE_TYPE_7 = 7;// 心跳

	/**
	 * Returned by readMessageType for any frame it cannot accept.
	 */
	public static final int MESSAGE_TYPE_ERROR = -1;// error

	/**
	 * One start byte plus four length digits plus four type digits, so the body always begins at
	 * index 9.
	 */
	public static final int MessageHeadLength = 9;

	/**
	 * Type codes are written and compared as four ASCII digits at frame offset 5; for example,
	 * type 7 goes out as "0007".
	 */
	public static final byte[] MESSAGE_TYPE_1_BTYES = "0001".getBytes();
	public static final byte[] MESSAGE_TYPE_2_BTYES = "0002".getBytes();
	public static final byte[] MESSAGE_TYPE_3_BTYES = "0003".getBytes();
	public static final byte[] MESSAGE_TYPE_4_BTYES = "0004".getBytes();
	public static final byte[] MESSAGE_TYPE_5_BTYES = "0005".getBytes();
	public static final byte[] MESSAGE_TYPE_6_BTYES = "0006".getBytes();
	public static final byte[] MESSAGE_TYPE_7_BTYES = "0007".getBytes();

	/**
	 * <pre>
	 * 客户端注册请求
	 * 格式 
	 * 消息头部	 channel	分隔符	deviceid	分隔符	客户端版本	结尾
	 * </pre>
	 * 
	 * @param channel
	 * @param deviceId
	 * @param version
	 * @return 任一参数为空时返回null
	 */
	public static byte[] spellRegisterMsg(String channel, String deviceId,
			String version) {
		byte[] data = null;
		// Callers must pass non-null strings because length() is called on each one; an empty
		// string leaves data null.
		if (channel.length() >= 1 && deviceId.length() >= 1
				&& version.length() >= 1) {
			// getBytes uses the platform default charset, and the byte counts (not character
			// counts) feed the length, so multi-byte text is sized by its encoded bytes.
			byte[] channelValue = channel.getBytes();
			byte[] deviceIdValue = deviceId.getBytes();
			byte[] messageversion = version.getBytes();

			// The length counts every byte of the frame, start byte included; e.g. channel "ab",
			// device "xyz" and version "1.0" give 9+2+1+3+1+3+1 = 20, written as "0020".
			int length = MessageHeadLength
					+ channelValue.length + MessageSeparator.length
					+ deviceIdValue.length + MessageSeparator.length
					+ messageversion.length + MessageEnd.length;
			// The header holds four digits, so this layout assumes totals below 10000 bytes.
			byte[] lengthValue = intToStringToByteArray(length);
			data = new byte[length];

			System.arraycopy(MessageStart, 0, data, 0, MessageStart.length);

			// destPos tracks the next free index; each copy below advances it by the length just
			// written, so the parts sit back to back.
			int destPos = MessageStart.length;
			System.arraycopy(lengthValue, 0, data, destPos, lengthValue.length);
			destPos = destPos + lengthValue.length;
			System.arraycopy(MESSAGE_TYPE_1_BTYES, 0, data, destPos,
					MESSAGE_TYPE_1_BTYES.length);

			destPos = destPos + MESSAGE_TYPE_1_BTYES.length;
			// --渠道--
			System.arraycopy(channelValue, 0, data, destPos,
					channelValue.length);
			// --分隔符--
			destPos = destPos + channelValue.length;
			System.arraycopy(MessageSeparator, 0, data, destPos, 1);
			// --设备id--
			destPos = destPos + MessageSeparator.length;
			System.arraycopy(deviceIdValue, 0, data, destPos,
					deviceIdValue.length);
			// --分隔符--
			destPos = destPos + deviceIdValue.length;
			System.arraycopy(MessageSeparator, 0, data, destPos, 1);
			// --客户端版本
			destPos = destPos + MessageSeparator.length;
			System.arraycopy(messageversion, 0, data, destPos,
					messageversion.length);

			destPos = destPos + messageversion.length;
			// The end byte lands at index length-1, filling the array exactly.
			System.arraycopy(MessageEnd, 0, data, destPos, MessageEnd.length);
		}

		return data;
	}

	/**
	 * <pre>
	 * 客户端获取消息内容请求
	 * 格式 
	 * 消息头部	 messageid 消息id	结尾
	 * </pre>
	 * 
	 * @param messageModel
	 * @return 消息或消息id为空时返回null
	 */
	public static byte[] spellGetMsgReport(MessageModel messageModel) {
		byte[] data = null;
		// Both the model and its id must be present; otherwise null is returned and nothing is
		// built.
		if (messageModel != null && messageModel.getMessageid() != null) {
			byte[] messageid = messageModel.getMessageid().getBytes();
			// For example, id "abc" gives 9+3+1 = 13 bytes: 0x2, "0013", "0005", "abc", 0x4.
			int length = MessageHeadLength + messageid.length
					+ MessageEnd.length;

			byte[] lengthValue = intToStringToByteArray(length);
			data = new byte[length];

			System.arraycopy(MessageStart, 0, data, 0, MessageStart.length);

			int destPos = MessageStart.length;
			System.arraycopy(lengthValue, 0, data, destPos, lengthValue.length);
			destPos = destPos + lengthValue.length;
			System.arraycopy(MESSAGE_TYPE_5_BTYES, 0, data, destPos,
					MESSAGE_TYPE_5_BTYES.length);

			destPos = destPos + MESSAGE_TYPE_5_BTYES.length;
			// --messageid 消息id
			System.arraycopy(messageid, 0, data, destPos, messageid.length);

			destPos = destPos + messageid.length;
			System.arraycopy(MessageEnd, 0, data, destPos, MessageEnd.length);
		}

		return data;
	}

	/**
	 * <pre>
	 * 心跳（type7）
	 * 格式 
	 * 消息头部	结尾
	 * </pre>
	 */
	public static byte[] spellBeatMsg() {
		// A heartbeat has no body: 9+1 = 10 bytes, so the frame is 0x2, "0010", "0007", 0x4, which
		// is exactly what checkBeatMessage accepts.
		int length = MessageHeadLength + MessageEnd.length;
		byte[] lengthValue = intToStringToByteArray(length);
		byte[] data = new byte[length];
		System.arraycopy(MessageStart, 0, data, 0, MessageStart.length);

		int destPos = MessageStart.length;
		System.arraycopy(lengthValue, 0, data, destPos, lengthValue.length);

		destPos = destPos + lengthValue.length;
		System.arraycopy(MESSAGE_TYPE_7_BTYES, 0, data, destPos,
				MESSAGE_TYPE_7_BTYES.length);
		destPos = destPos + MESSAGE_TYPE_7_BTYES.length;
		System.arraycopy(MessageEnd, 0, data, destPos, MessageEnd.length);
		return data;
	}

	/**
	 * Identifies a received frame by its type digits. Only types 2, 6 and 7 are recognized; any
	 * other type, a missing start byte or a length mismatch gives MESSAGE_TYPE_ERROR.
	 */
	public static int readMessageType(byte[] value) {
		int messageType = MESSAGE_TYPE_ERROR;
		if (value == null || value.length < 1) {
			return messageType;
		}
		int valuelength = value.length;
		if (!isMessageStart(value)) {
			return messageType;
		}
		// Once the start byte matches, the array must hold the nine header bytes, or this String
		// constructor throws IndexOutOfBoundsException. The offsets reuse the four-byte width of a
		// type code: length at 1..4, type at 5..8.
		String lengthString = new String(value, 1, MESSAGE_TYPE_2_BTYES.length);
		String messageTypeString = new String(value, MESSAGE_TYPE_2_BTYES.length + 1,
				MESSAGE_TYPE_2_BTYES.length);
		// string2int gives -1 for non-digit text, which can never equal an array length, so a
		// garbled header is rejected here.
		int length = string2int(lengthString);
		if (length != valuelength) {
			return messageType;
		}

		if (messageTypeString.equals(new String(MESSAGE_TYPE_2_BTYES, 0,
				MESSAGE_TYPE_2_BTYES.length))) {
			messageType = MESSAGE_TYPE_2;
		} else if(messageTypeString.equals(new String(MESSAGE_TYPE_6_BTYES, 0,
				MESSAGE_TYPE_6_BTYES.length))){
			messageType = MESSAGE_TYPE_6;
		} else if(messageTypeString.equals(new String(MESSAGE_TYPE_7_BTYES, 0,
				MESSAGE_TYPE_7_BTYES.length))){
			messageType = MESSAGE_TYPE_7;
		}
		return messageType;
	}

	/**
	 * <pre>
	 * 读取服务端推送过来的消息
	 * 格式  
	 * 消息头部	messageid	分隔符	（messageinfo）	结尾
	 * </pre>
	 * 
	 * @param value
	 * @return 解析失败时返回null
	 */
	public static MessageModel readMessage(byte[] value) {
		MessageModel message = null;
		if (value == null || value.length < 1) {
			return message;
		}
		int valuelength = value.length;
		if (!isMessageStart(value)) {
			return message;
		}
		String lengthString = new String(value, 1, MESSAGE_TYPE_2_BTYES.length);
		String messageTypeString = new String(value, MESSAGE_TYPE_2_BTYES.length + 1,
				MESSAGE_TYPE_2_BTYES.length);
		int length = string2int(lengthString);
		if (length != valuelength) {
			return message;
		}
		// Only type 2 frames carry a message body; frames of any other type return null.
		if (!messageTypeString.equals(new String(MESSAGE_TYPE_2_BTYES, 0,
				MESSAGE_TYPE_2_BTYES.length))) {
			return message;
		}
		try {
			int messageidlength = 0;
			// Scans from the first body byte toward, but never onto, the end byte at length-1,
			// counting bytes until the first 0x3.
			int index = MessageHeadLength;
			int lastIndex = length - 1;
			while (index < lastIndex && value[index] != MessageSeparator[0]) {
				messageidlength = messageidlength + 1;
				index = index + 1;
			}
			String messageid = new String(value, MessageHeadLength,
					messageidlength);
			// Whatever sits between the separator and the end byte is the JSON info; e.g. length
			// 20 with id "abc" gives 20-(9+3+1+1) = 6 info bytes starting at index 13. With no
			// separator the count comes out as -1, the String constructor throws, and the catch
			// below returns null.
			int messageinfolength = length
					- (MessageHeadLength + messageidlength
							+ MessageSeparator.length + MessageEnd.length);
			String messageinfo = new String(value,
					MessageHeadLength + messageidlength
							+ MessageSeparator.length,
					messageinfolength);
			message = new MessageModel();
			message.setMessageid(messageid);
			
			// Each key is looked up in the JSON text, and only keys for which getValue returns
			// non-null are copied onto the model.
			String _t = JsonUtils.getValue(messageinfo, "_t");
			String  _c = JsonUtils.getValue(messageinfo, "_c");
			String  _p = JsonUtils.getValue(messageinfo, "_p");
			String  _tp = JsonUtils.getValue(messageinfo, "_tp");
			String  ext = JsonUtils.getValue(messageinfo, "ext");
			
			if (_t != null) {
				message.set_t(_t);
			}
			if (_c != null) {
				message.set_c(_c);
			}
			if (_p != null) {
				message.set_p(_p);
			}
			if (_tp != null) {
				message.set_tp(_tp);
			}
			if (ext != null) {
				message.setExt(ext);
			}

			LogDebugger.info("readMessage", "messageid " + messageid
					+ " info " + messageinfo);

		} catch (Exception e) {
			// Any failure while parsing the body is logged and turns the result into null,
			// matching the documented return.
			LogDebugger.info("readMessage", "Exception " + e.toString());
			message = null;
		}
		return message;
	}

	/**
	 * <pre>
	 * 检查客户端注册请求是否被接收
	 * 格式 
	 * 消息头部	 state	分隔符	err_reason
	 * 长度		1Byte			4Byte
	 * </pre>
	 * 
	 * @param value
	 * @return 注册成功时返回true
	 */
	public static boolean checkRegisterMessage(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		int valuelength = value.length;
		if (isMessageStart(value)) {
			String lengthString = new String(value, 1, MESSAGE_TYPE_2_BTYES.length);
			String messageTypeString = new String(value, MESSAGE_TYPE_2_BTYES.length + 1,
					MESSAGE_TYPE_2_BTYES.length);
			int length = string2int(lengthString);
			if (length == valuelength
					&& messageTypeString.equals(new String(MESSAGE_TYPE_6_BTYES, 0,
							MESSAGE_TYPE_6_BTYES.length))) {
				// Body byte 9 is the state; the ASCII digit '1' means the registration was
				// accepted.
				String state = new String(value, MessageHeadLength, 1);
				if ("1".equals(state)) {
					return true;
				}
				// On failure the four reason bytes start at index 11, after the state byte and one
				// separator; a body shorter than that makes this constructor throw.
				String errReson = new String(value, MessageHeadLength + 1
						+ MessageSeparator.length, 4);
				LogDebugger.info("checkRegisterMessage", "err_reason "
						+ errReson);
			}
		}
		// Reached for every rejected frame (wrong type, wrong length, or a state other than '1');
		// the whole frame is logged as text.
		LogDebugger.info("checkRegisterMessage errr ", " "
				+ new String(value, 0, valuelength));
		return false;
	}

	/**
	 * Accepts a frame only if it starts with 0x2, its declared length equals the array length and
	 * its type digits are "0007"; every other non-empty input is logged and gives false.
	 */
	public static boolean checkBeatMessage(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		int valuelength = value.length;
		if (isMessageStart(value)) {
			String lengthString = new String(value, 1, MESSAGE_TYPE_2_BTYES.length);
			String messageTypeString = new String(value, MESSAGE_TYPE_2_BTYES.length + 1,
					MESSAGE_TYPE_2_BTYES.length);
			int length = string2int(lengthString);
			if (length == valuelength
					&& messageTypeString.equals(new String(MESSAGE_TYPE_7_BTYES, 0,
							MESSAGE_TYPE_7_BTYES.length))) {
				return true;
			}
		}
		LogDebugger.info("checkBeatMessage errr ", " "
				+ new String(value, 0, valuelength));
		return false;
	}

	/**
	 * Checks only index 0, so a full frame can be passed; isMessageSeparator and isMessageEnd
	 * apply the same single-byte test to whatever array they receive.
	 */
	public static boolean isMessageStart(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		if (value[0] != MessageStart[0]) {
			return false;
		}
		return true;
	}

	public static boolean isMessageSeparator(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		if (value[0] != MessageSeparator[0]) {
			return false;
		}
		return true;
	}

	public static boolean isMessageEnd(byte[] value) {
		if (value == null || value.length < 1) {
			return false;
		}
		if (value[0] != MessageEnd[0]) {
			return false;
		}
		return true;
	}

	/**
	 * Returns -1 when the text is not a decimal int, null included, since parseInt's exception is
	 * swallowed; e.g. "0010" gives 10.
	 */
	public static int string2int(String retcode) {
		int ret = -1;
		try {
			ret = Integer.parseInt(retcode);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Left-pads a non-negative value to four ASCII digits, so 20 becomes "0020". Values of 10000
	 * or more keep all their digits, and a negative value yields an empty array.
	 */
	public static byte[] intToStringToByteArray(int i) {
		String str = "";

		if (i >= 0) {
			if (i < 10) {
				str = "000" + i;
			} else if (i < 100) {
				str = "00" + i;
			} else if (i < 1000) {
				str = "0" + i;
			} else {
				str = i + "";
			}
		}
		return str.getBytes();

	}

	/**
	 * 将int按大端法转为4字节数组
	 * 
	 * @param s
	 * @return
	 */
	public static byte[] intToByteArray(int s) {
		// Big-endian order puts the highest byte first: 258 becomes {0, 0, 1, 2}. The frames built
		// above write their lengths as ASCII digits instead.
		byte[] targets = new byte[4];

		targets[0] = (byte) ((s >> 24) & 0xFF);
		targets[1] = (byte) ((s >> 16) & 0xFF);
		targets[2] = (byte) ((s >> 8) & 0xFF);
		targets[3] = (byte) (s & 0xFF);
		return targets;
	}

}
