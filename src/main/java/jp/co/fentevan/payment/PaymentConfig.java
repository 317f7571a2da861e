/*
 * Resolves server base URLs and app-level settings from Android resources. The URL getters switch
 * on the fixed mode to pick a string resource ID from StringIds and read it through the static
 * context held by RootViewController; they return an empty string while that context is null.
 * Language is kept in a shared static field that loadLanguage fills from resources and
 * isLanguageUnset inspects, so loadLanguage must run first for the check to reflect the resource
 * value. The app version is read on demand from the context the caller passes.
 */
package jp.co.fentevan.payment;

import android.content.Context;
import jp.co.bellatix.log.GlUtils;

public class PaymentConfig
{
    /**
     * Fixed at PUBLISH, so every switch below takes its PUBLISH branch; this constant is the one
     * place that redirects all three mode-based URLs.
     */
    private final static ServerEnvironment mode = ServerEnvironment.PUBLISH;

    public static int flavor = 1;
    public static String label = "";
    /**
     * Stays -1 until loadLanguage runs, and is shared by every caller in the process.
     */
    public static int language = -1;

    public final static String getApiUrl()
    {
        String url = "";
        if (RootViewController.getAppContext() != null)
        {
            int id;
            switch (mode)
            {
            case LOCAL:
                id = StringIds.API_URL_BASE_LOCAL;
                break;
            case DEV:
                id = StringIds.API_URL_BASE_DEV;
                break;
            case CLOSE:
                id = StringIds.API_URL_BASE_CLOSE;
                break;
            case PUBLISH:
                id = StringIds.API_URL_BASE_PUBLISH;
                break;
            // Reached only if ServerEnvironment gains a constant not listed here; the other two
            // mode-based getters throw the same way.
            default:
                throw new RuntimeException("srvurlerror.");
            }

            url = RootViewController.getAppContext().getResources().getString(id);
        }
        return url;
    }

    public final static String getCacheUrl()
    {
        String url = "";
        if (RootViewController.getAppContext() != null)
        {
            int id;
            switch (mode)
            {
            case LOCAL:
                id = StringIds.CACHE_URL_BASE_LOCAL;
                break;
            case DEV:
                id = StringIds.CACHE_URL_BASE_DEV;
                break;
            case CLOSE:
                id = StringIds.CACHE_URL_BASE_CLOSE;
                break;
            case PUBLISH:
                id = StringIds.CACHE_URL_BASE_PUBLISH;
                break;
            default:
                throw new RuntimeException("cacheurlerror.");
            }

            url = RootViewController.getAppContext().getResources().getString(id);
        }
        return url;
    }

    public final static String getStaticUrl()
    {
        // Always reads the PUBLISH static URL, whatever mode holds.
        return RootViewController.getAppContext().getResources().getString(StringIds.STATIC_URL_BASE_PUBLISH);
    }

    public static String getSqmkApiUrl()
    {
        String url = "";
        if (RootViewController.getAppContext() != null)
        {
            int id;
            switch (mode)
            {
            case LOCAL:
                id = StringIds.SQMK_API_URL_BASE_LOCAL;
                break;
            case DEV:
                id = StringIds.SQMK_API_URL_BASE_DEV;
                break;
            case CLOSE:
                id = StringIds.SQMK_API_URL_BASE_CLOSE;
                break;
            case PUBLISH:
                id = StringIds.SQMK_API_URL_BASE_PUBLISH;
                break;
            default:
                throw new RuntimeException("domainurlerror.");
            }

            url = RootViewController.getAppContext().getResources().getString(id);
        }
        return url;
    }

    public final static String getServerSupportUrl()
    {
        return RootViewController.getAppContext().getString(StringIds.SERVER_SUPPORT_URL);
    }

    // language
    public static boolean isLanguageUnset()
    {
        // A value of 3 counts as unset along with -1, so a resource value of 3 leaves the language
        // unset even after loadLanguage.
        return (language == -1 || language == 3);
    }

    public static boolean isFlagSet(final int flg)
    {
        // Only exactly 1 gives true; 0, 2 and -1 all give false.
        return (flg == 1);
    }

    public static int loadLanguage(final Context context)
    {
        language = context.getResources().getInteger(IntegerIds.LANGUAGE);
        return language;
    }

    // version
    public static int getAppVersion(final Context context)
    {
        // Stays 0 when context is null, after a debug log.
        int res = 0;

        if (context != null)
        {
            res = context.getResources().getInteger(IntegerIds.APP_VERSION);
        }
        else
        {
            GlUtils.logDebugTagged(
                    PaymentConfig.class.getSimpleName(), "contextIsNull.");
        }
        return res;
    }
}
