/*
 * Server list response: each entry has an id, a status id, a name, an access address and a brief
 * text.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.List;

public class ServerListResponseModel extends BaseResponseModel {
  public List<ServerInfo> serverlist;

  public class ServerInfo  implements Serializable {
    public int id;
    public int status_id;
    public String name;
    public String access_address;
    public String brief;
  }
}
