/*
 * Constant string pairs that turn plain http addresses into https ones, one pair for image
 * addresses and one for post HTML; each search array must stay as long as its replace array.
 */
package com.valvovan.badr_hir.config;

// search/replace pairs, applied in order: each search entry is replaced by the entry at the same index
public class UrlMappings {

	// image addresses: plain http is refused, so images load over https
	public static final String[] imageUrlSearch = {"http://"};
	public static final String[] imageUrlReplace = {"https://"};

	// HTML content of a post
	public static final String[] contentSearch = {"http://"};
	public static final String[] contentReplace = {"https://"};
}
