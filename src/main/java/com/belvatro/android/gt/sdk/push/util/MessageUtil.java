/*
 * Builds and parses the framed byte messages of the push channel. Every frame is a start byte,
 * four ASCII digits giving the total frame length, four ASCII digits giving the type, a payload
 * whose fields are split by a separator byte, and an end byte. The spell methods lay these parts
 * into one array with a running index, in wire order. The read and check methods first confirm the
 * start byte and that the declared length equals the array length. Only then do they look at the
 * type and the payload.
 */
package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.nornetia.gameplus.util.JsonUtils;

public class MessageUtil {
	
	/**
	 * These single control bytes frame every packet. The parsers and the isMessage helpers compare
	 * only the first byte of each.
	 */
	public static final byte[] MessageStart      = {0x02};//消息开始标示所占字节数 1 1
	public static final byte[] MessageSeparator  = {0x03};//消息分隔符所占字节数 1 1
	public static final byte[] MessageEnd        = {0x04};//消息结束标示所占字节数 1 1
	
	/**
	 * Type codes travel as four ASCII digits in the platform default charset. Parsers compare
	 * bytes 5 to 8 of a frame against them.
	 */
	public static final byte[] MESSAGE_TYPE_1_BTYES = ("0001").getBytes();
	public static final byte[] MESSAGE_TYPE_2_BTYES = ("0002").getBytes();
	public static final byte[] MESSAGE_TYPE_3_BTYES = ("0003").getBytes();
	public static final byte[] MESSAGE_TYPE_4_BTYES = ("0004").getBytes();
	public static final byte[] MESSAGE_TYPE_5_BTYES = ("0005").getBytes();
	public static final byte[] MESSAGE_TYPE_6_BTYES = ("0006").getBytes();
	public static final byte[] MESSAGE_TYPE_7_BTYES = ("0007").getBytes();
	
	public static final int MessageHeadLength       = 9;//消息头9(Start[1]+Length[4]+MESSAGE_TYPE[4]=9)
	
	/**
	 * These are the integer forms returned by readMessageType. MESSAGE_TYPE_ERROR marks a frame
	 * that failed a check or carries a code it does not recognize.
	 */
	public static final int MESSAGE_TYPE_1          = 1;
	public static final int MESSAGE_TYPE_2          = 2;
	public static final int MESSAGE_TYPE_3          = 3;
	public static final int MESSAGE_TYPE_4          = 4;
	public static final int MESSAGE_TYPE_5          = 5;
	public static final int MESSAGE_TYPE_6          = 6;
	public static final int MESSAGE_TYPE_7          = 7;
	public static final int MESSAGE_TYPE_ERROR      = -1;
	
	//1,客户端注册消息
	public static byte[] spellRegisterMsg(String userId,String appID,String token){
		
		// Any empty argument gives null instead of a frame. Null arguments are not checked and
		// throw here.
		if(userId.length()<1 || appID.length()<1 || token.length()<1){
			return null;
		}
		
		byte[] userIDBytes = userId.getBytes();
		byte[] appIDBytes  = appID.getBytes();
		byte[] tokenBytes  = token.getBytes();
		
		// The length counts bytes, not characters. Example: userId "u1", appID "a" and token "tk"
		// give 9+2+(1+1)+(1+2)+1 = 17, so the length field is "0017".
		int MessageLength = MessageHeadLength+userIDBytes.length+(MessageSeparator.length+appIDBytes.length)+(MessageSeparator.length+tokenBytes.length)+MessageEnd.length;
		byte[] MessagelengthByte = intToStringToByteArray(MessageLength);
		
		// Each copy writes at index and then advances it by the piece's length, so the order of
		// these steps is the order on the wire.
		int index = 0;
		byte[] requestbt = new byte[MessageLength];
		System.arraycopy(MessageStart, 0, requestbt, index, MessageStart.length);//0
		index+=MessageStart.length;
		System.arraycopy(MessagelengthByte, 0, requestbt, index, MessagelengthByte.length);//1
		index+=MessagelengthByte.length;
		System.arraycopy(MESSAGE_TYPE_1_BTYES, 0, requestbt, index, MESSAGE_TYPE_1_BTYES.length);//5
		index+=MESSAGE_TYPE_1_BTYES.length;
		System.arraycopy(userIDBytes, 0, requestbt, index, userIDBytes.length);//9
		index+=userIDBytes.length;
		System.arraycopy(MessageSeparator, 0, requestbt, index, MessageSeparator.length);//分离符号
		index+=MessageSeparator.length;
		System.arraycopy(appIDBytes, 0, requestbt, index, appIDBytes.length);
		index+=appIDBytes.length;
		System.arraycopy(MessageSeparator, 0, requestbt, index, MessageSeparator.length);//分离符号
		index+=MessageSeparator.length;
		System.arraycopy(tokenBytes, 0, requestbt, index, tokenBytes.length);
		index+=tokenBytes.length;
		System.arraycopy(MessageEnd, 0, requestbt, index, MessageEnd.length);
		index+=MessageEnd.length;
		
		return requestbt;
		
	}
	
	//5,信息投递应答
	public static byte[] spellGetMsgReport(MessageModel message){
		
		// A missing message or message id gives null rather than a frame.
		if(message==null || message.getMessageid()==null){
			return null;
		}
		
		byte[] MessageIDBytes = message.getMessageid().getBytes();
		
		// The frame is header, id bytes and end byte. For example, a 5-byte id gives 9+5+1 = 15,
		// so the length field is "0015".
		int MessageLength = MessageHeadLength+MessageIDBytes.length+MessageEnd.length;
		byte[] MessagelengthByte = intToStringToByteArray(MessageLength);
		
		int index = 0;
		byte[] requestbt = new byte[MessageLength];
		System.arraycopy(MessageStart, 0, requestbt, index, MessageStart.length);//0
		index+=MessageStart.length;
		System.arraycopy(MessagelengthByte, 0, requestbt, index, MessagelengthByte.length);//1
		index+=MessagelengthByte.length;
		System.arraycopy(MESSAGE_TYPE_5_BTYES, 0, requestbt, index, MESSAGE_TYPE_5_BTYES.length);//5
		index+=MESSAGE_TYPE_5_BTYES.length;
		System.arraycopy(MessageIDBytes, 0, requestbt, index, MessageIDBytes.length);//9
		index+=MessageIDBytes.length;
		System.arraycopy(MessageEnd, 0, requestbt, index, MessageEnd.length);
		index+=MessageEnd.length;
		
		return requestbt;
	}
	
	//7,心跳包
	public static byte[] spellBeatMsg(){
		
		// A heartbeat has no payload, so it is always 10 bytes with length field "0010".
		int MessageLength = MessageHeadLength+MessageEnd.length;
		byte[] MessagelengthByte = intToStringToByteArray(MessageLength);
		
		int index = 0;
		byte[] requestbt = new byte[MessageLength];
		System.arraycopy(MessageStart, 0, requestbt, index, MessageStart.length);//0
		index+=MessageStart.length;
		System.arraycopy(MessagelengthByte, 0, requestbt, index, MessagelengthByte.length);//1
		index+=MessagelengthByte.length;
		System.arraycopy(MESSAGE_TYPE_7_BTYES, 0, requestbt, index, MESSAGE_TYPE_7_BTYES.length);//5
		index+=MESSAGE_TYPE_7_BTYES.length;
		System.arraycopy(MessageEnd, 0, requestbt, index, MessageEnd.length);
		index+=MessageEnd.length;
		
		return requestbt;
	}
	
	//读取消息类型
	public static int readMessageType(byte[] b){
		int type = MESSAGE_TYPE_ERROR;
		int messageLength = 0;
		String Start = null;
		String MESSAGE_TYPE = null;
		// Frames shorter than the header are rejected before any substring is read.
		if(b==null || b.length<MessageHeadLength){
			return type;
		}

		messageLength = b.length;
		
		if(!isMessageStart(b)){
			return type;
		}
		
		Start = new String(b,1,4);
		MESSAGE_TYPE = new String(b,5,4);
		
		// The declared length must equal the array length exactly, so a buffer holding part of a
		// frame or several frames is rejected. The -1 that string2int returns for non-digits also
		// fails here.
		if(string2int(Start)!=messageLength){
			return type;
		}
		
		// Only codes 2, 6 and 7 are recognized. Any other code leaves the result at -1.
		if(MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_2_BTYES,0,4))){//消息信息
			type = MESSAGE_TYPE_2;
		}else if(MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_6_BTYES,0,4))){
			type = MESSAGE_TYPE_6;
		}else if(MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_7_BTYES,0,4))){
			type = MESSAGE_TYPE_7;
		}
		
		return type;
	}
	
	//解析消息
	public static MessageModel readMessage(byte[] b){
		
		MessageModel message = null;
		int messageLength = 0;
		String Start = null;
		String MESSAGE_TYPE = null;
		String messageid = null;
		// i scans forward and j counts past the id bytes. Both start right after the header.
		int i = MessageHeadLength;
		int j = MessageHeadLength;
		String valueString = null;
		
		if(b==null || b.length<MessageHeadLength){
			return message;
		}

		messageLength = b.length;
		
		if(!isMessageStart(b)){
			return message;
		}
		
		Start = new String(b,1,4);
		MESSAGE_TYPE = new String(b,5,4);
		
		if(string2int(Start)!=messageLength){
			return message;
		}
		
		// Only type 2 frames carry a message. Every other valid frame yields null.
		if(!MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_2_BTYES,0,4))){//消息信息
			return message;
		}
		
		try{
			//消息id
			for(;i<(messageLength-1);i++){
				if(b[i]== MessageSeparator[0]){
					break;
				}else{
					j++;
				}
			}
			// If no separator is found, j reaches length-1 and the value substring gets length -1.
			// That throws, and the catch below turns it into a null result.
			messageid = new String(b,MessageHeadLength,(j-MessageHeadLength));
			//解析messageValue和messageExt
			valueString = new String(b,(j+MessageSeparator.length),(messageLength-(j+MessageSeparator.length+MessageEnd.length)));
			
			message = new MessageModel();
			message.setMessageid(messageid);
			
			//{"_t":"","_c":"","_p":"","_tp":"","ext":"","_tid":""} _t:标题，_c:内容，_p:包名，_tp:类型
			String title 	= JsonUtils.getValue(valueString, "_t");
			String content 	= JsonUtils.getValue(valueString, "_c");
			String pkgName 	= JsonUtils.getValue(valueString, "_p");
			String type 	= JsonUtils.getValue(valueString, "_tp");
			String ext 	= JsonUtils.getValue(valueString, "ext");
			String taskId 	= JsonUtils.getValue(valueString, "_tid");
			
			if(title!=null){
				message.set_t(title);
			}
			
			if(content!=null){
				message.set_c(content);
			}
			
			if(pkgName!=null){
				message.set_p(pkgName);
			}
			
			if(type!=null){
				message.set_tp(type);
			}
			
			if(ext!=null){
				message.setExt(ext);
			}
			
			if(taskId!=null){
				message.set_tid(taskId);
			}
			
			
			LogDebugger.info("readMessage", "messageid "+messageid+" info "+valueString);
			
		}catch(Exception e){
			// Any failure while slicing or reading the JSON drops the partly built model and
			// returns null.
			LogDebugger.info("readMessage", "Exception "+e.toString());
			message = null;
		}
		
		
		return message;
		
	}
	
	//检查注册信息
	public static boolean checkRegisterMessage(byte[] b){
		int messageLength = 0;
		String Start = null;
		String MESSAGE_TYPE = null;
		
		if(b==null || b.length<1){
			return false;
		}

		messageLength = b.length;
		
		// At least one byte must follow the header, because the status is read from index 9.
		if(!isMessageStart(b) || messageLength<(MessageHeadLength+1)){
			LogDebugger.info("checkRegisterMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		Start = new String(b,1,4);
		MESSAGE_TYPE = new String(b,5,4);
		
		if(string2int(Start)!=messageLength){
			LogDebugger.info("checkRegisterMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		if(!MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_6_BTYES,0,4))){
			LogDebugger.info("checkRegisterMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		// A status byte of "1" means success. Otherwise, if the frame has at least 15 bytes, the
		// four bytes from index 11 (after the byte at 10) are logged as the reason.
		if("1".equals(new String(b,9,1))){
			return true;
		}else if(messageLength>=(10+MessageSeparator.length+4)){
			String err_reason = new String(b,(10+MessageSeparator.length),4);
			LogDebugger.info("checkRegisterMessage", "err_reason "+err_reason);
		}
		
		// Every path that does not return true above falls through to false.
		LogDebugger.info("checkRegisterMessage errr ", " "+new String(b,0,messageLength));
		return false;
	}
	
	//检查心跳包
	public static boolean checkBeatMessage(byte[] b){
		int messageLength = 0;
		String Start = null;
		String MESSAGE_TYPE = null;
		
		if(b==null || b.length<1){
			return false;
		}

		messageLength = b.length;
		
		// A heartbeat reply may be header-only, so nine bytes are enough.
		if(!isMessageStart(b) || messageLength<MessageHeadLength){
			LogDebugger.info("checkBeatMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		Start = new String(b,1,4);
		MESSAGE_TYPE = new String(b,5,4);
		
		if(string2int(Start)!=messageLength){
			LogDebugger.info("checkBeatMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		if(!MESSAGE_TYPE.equals(new String(MESSAGE_TYPE_7_BTYES,0,4))){
			LogDebugger.info("checkBeatMessage errr ", " "+new String(b,0,messageLength));
			return false;
		}
		
		return true;
	}
		
	//消息开始位置判断
	public static boolean isMessageStart(byte[] b){
		// Only the first byte is checked, and a null or empty array counts as not starting a
		// frame.
		if(b==null || b.length<1){
			return false;
		}else if(b[0]!= MessageStart[0]){
			return false;
		}
		
		return true;
	}
	
	//消息分隔符位置判断
	public static boolean isMessageSeparator(byte[] b){
		// This is the same first-byte test as isMessageStart, made against the separator.
		if(b==null || b.length<1){
			return false;
		}else if(b[0]!= MessageSeparator[0]){
			return false;
		}
		
		return true;
	}
	
	//消息前结束位置判断
	public static boolean isMessageEnd(byte[] b){
		// This is the same first-byte test, made against the end marker.
		if(b==null || b.length<1){
			return false;
		}else if(b[0]!= MessageEnd[0]){
			return false;
		}
		
		return true;
	}
	
	//字符串转int
	public static int string2int(String str){
		// It returns -1 on any parse failure. No array has length -1, so a corrupt length field
		// always fails the length checks.
		int s = -1;
		
		try{
			s = Integer.parseInt(str);
		}catch(Exception e){}
		
		return s;
	}
	
	//int to byte
	public static byte[] intToStringToByteArray(int a){
		
		// The value is zero-padded to four ASCII digits, e.g. 17 becomes "0017". The width is four
		// only for 0 to 9999: larger values keep all their digits, and negative values give an
		// empty array.
		String str = "";
		if(a<0){
			return str.getBytes();
		}else if(a<10){
			str = "000"+a;
		}else if(a<100){
			str = "00"+a;
		}else if(a<1000){
			str = "0"+a;
		}else{
			str = ""+a;
		}
		
		return str.getBytes();
	}
	
	//int to byte
	public static byte[] intToByteArray(int a){
		// This is a big-endian binary form, not ASCII digits, e.g. 258 gives {0, 0, 1, 2}.
		return new byte[] {
				(byte) ((a >> 24) & 0xFF),
				(byte) ((a >> 16) & 0xFF),
				(byte) ((a >> 8) & 0xFF),
				(byte) (a & 0xFF)
		};
	}
	
	
}
