/*
 * Static store of server URLs. initialize clears every field, then takes the API host and cache
 * base from PaymentConfig and builds each section URL by appending a path segment to the cache
 * base; the API URL is built from a separate base. currentUrl is never derived: it holds what
 * setCurrentUrl last stored, and initialize resets it to null.
 */
package com.valvirio.guardiancross.lib.campaign;

import jp.co.fentevan.payment.PaymentConfig;
import jp.co.bellatix.log.GlUtils;

public class ServerUrls
{
  private static String apiUrl = null;
  private static String basePath = null;
  private static String cRewardUrl = null;
  private static String cRuleUrl = null;
  private static String currentUrl = null;
  private static String helpUrl = null;
  private static String host = null;
  private static String infoUrl = null;
  private static String maintenanceUrl = null;
  private static String updateUrl = null;
  
  public static String getCurrentUrl()
  {
    return currentUrl;
  }
  
  public static void initialize()
  {
    host = null;
    basePath = null;
    currentUrl = null;
    updateUrl = null;
    helpUrl = null;
    infoUrl = null;
    cRuleUrl = null;
    cRewardUrl = null;
    maintenanceUrl = null;
    apiUrl = null;
    String apiHost = PaymentConfig.getApiUrl();
    String cachePath = PaymentConfig.getCacheUrl();
    host = apiHost;
    basePath = cachePath;
    // Segments are appended directly, so a cache base "x/" gives "x/update/" while "x" gives
    // "xupdate/".
    updateUrl = GlUtils.formatLocalized("%supdate/", new Object[] { cachePath });
    helpUrl = GlUtils.formatLocalized("%shelp/", new Object[] { cachePath });
    infoUrl = GlUtils.formatLocalized("%sinfo/", new Object[] { cachePath });
    cRuleUrl = GlUtils.formatLocalized("%sc_rule/", new Object[] { cachePath });
    cRewardUrl = GlUtils.formatLocalized("%sc_reward/", new Object[] { cachePath });
    maintenanceUrl = GlUtils.formatLocalized("%smaintenance/", new Object[] { cachePath });
    apiUrl = GlUtils.formatLocalized("%sapi/", new Object[] { PaymentConfig.getSqmkApiUrl() });
  }
  
  public static void setCurrentUrl(String url)
  {
    currentUrl = url;
  }
}
