/*
 * Opens this app's store page from the Market151671_sublink string, building the link for
 * whichever store the build reports: Amazon by ASIN, an alternate store's looked-up endpoint, or
 * Google Play.
 */
package com.mivorio.dev649829.app698876;

import android.content.Context;
import android.widget.Toast;

public class Market151671
{
	public void runIntent(Context context)
	{
        String sublink = context.getApplicationContext().
        		getResources().getString(R.string.Market151671_sublink);
         
        // Amazon is checked first, so if both store checks were true the Amazon branch would win.
        if (AppStoreUtils.isAmazonStore())
        {
	        // Amazon Appstore link
	        String ASIN = AppStoreUtils.getAsin(sublink);
	        // An empty ASIN leaves nothing to open, so the user gets a toast instead.
	        if (ASIN.length() > 0)
	        {             
	            AppStoreUtils.openStoreLink(context, "amzn://apps/" + ASIN,
	            		"http://www.amazon.com/gp/mas/dl/" + ASIN);
	        } else
	        {
	            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
	        }
        } else if (AppStoreUtils.isAlternateStore())
        {
            String endPoint = AppStoreUtils.getStoreLink(context, sublink);
            
            // A null or empty endpoint is ignored silently; otherwise the same URL serves as both
            // link and fallback.
            if (endPoint != null && !endPoint.equals(""))
            {
            	AppStoreUtils.openStoreLink(context, endPoint, endPoint);
            }
        } else
        {
            // Google Play link with a web fallback
            AppStoreUtils.openStoreLink(context, "market://" + sublink,
                    sublink.startsWith("details?") || sublink.startsWith("developer?") ? "http://play.google.com/store/apps/" + sublink :
                    		sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" + sublink :
                    			"http://play.google.com/store/" + sublink);
        }
	}
}
