package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;
import java.util.Map;

/** フレンドへのカードプレゼントリクエスト */
public class PresentFriendRequestModel extends BaseRequestModel {
  public String content;
  public String title;

  /** 送付先フレンドの pid */
  public String friend_pid;

  /** 送付するモンスター i d */
  public String monster_id;

  /** 送付するストーン */
  public Map<Integer, Integer> stones;

  /** 送付対象のパッケージの oid */
  public String package_oid;

  /** 送付するモンスターの oid の一覧 */
  public List<String> monsters;
  
  /**
   * Only the base user data is set here. content, title and all target fields stay null until
   * assigned.
   */
  public PresentFriendRequestModel(final String userDataJSON) {
    super(userDataJSON);
  }
}
