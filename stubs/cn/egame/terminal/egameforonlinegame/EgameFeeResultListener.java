// Stand-in for the China Telecom (aiyouxi) billing SDK listener (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls.
package cn.egame.terminal.egameforonlinegame;

public interface EgameFeeResultListener {

	void egameFeeCancel();

	void egameFeeFailed(int failedCode);

	void egameFeeSucceed(String transId, int payCode, String exData);
}
