/*
 * Resolves the display style of an ad slot from the block configuration. When the block carries no
 * style, it falls back to a bundled style list from AdPlugin. Style JSON is parsed into a concrete
 * Style type chosen by the runtime type of the caller-supplied parent, and a parse failure yields
 * null instead of an exception. One shared instance is kept per process through getInstance.
 */
package com.valretix.android.ad.style;

import android.content.Context;

import com.valretix.android.ad.AdBlockConfigManager;
import com.valretix.android.ad.AdGlobalSettings;
import com.valretix.android.ad.AdPlugin;
import com.valretix.json.core.JsonMapper;
import com.valretix.lib.internal.BaseBean;

import java.util.List;

public final class AdStyleConfigProvider {
	private static AdStyleConfigProvider instance;
	private Context context;

	class AdStyleConfigInner extends BaseBean {
		private AdStyleConfigProvider provider;
		public String block_id;
		public int subType;
		public int type;
		public String style;

		private AdStyleConfigInner() {
		}
	}

	private AdStyleConfigProvider(Context context) {
		this.context = context;
	}

	/**
	 * The context from the first call is kept, and contexts passed in later calls are ignored.
	 */
	public static synchronized AdStyleConfigProvider getInstance(Context context) {
		if (instance == null) {
			instance = new AdStyleConfigProvider(context);
		}
		return instance;
	}

	public final AdStyleConfig getStyleConfig(int adType, String blockId, int itemStyleType, Object parent) {
		return loadStyleConfig(adType, blockId, itemStyleType, parent);
	}

	/**
	 * A non-empty style on the block config wins; otherwise the bundled list is scanned. Matching
	 * compares each entry's subType with adType and its type with the subType argument.
	 */
	private AdStyleConfig loadStyleConfig(int adType, String blockId, int subType, Object parent) {
		AdStyleConfig result = null;

		AdBlockConfigManager.BlockConfig block = AdBlockConfigManager.getInstance(context).getBlockConfig(adType, blockId, subType);
		if (block == null || block.style == null || block.style.equals("")) {
			String adStyleConfig = AdPlugin.getInstance().getAdStyleConfig();
			// A missing bundled config throws, whereas a single entry that fails to parse only
			// yields null.
			if (adStyleConfig == null) {
				throw new RuntimeException("Losing the file assetsmobgi/ad/ad_style_config.txt");
			}
			List<AdStyleConfigInner> styles = (List<AdStyleConfigInner>) new JsonMapper()
					.fromJson(adStyleConfig, new InnerListTypeToken(this).getType());
			// The first matching entry whose style parses is used. A match that yields null lets
			// the scan go on to later entries, and finding no match leaves the result null.
			for (int i = 0; i < styles.size(); i++) {
				AdStyleConfigInner blockStyle = (AdStyleConfigInner) styles.get(i);
				if (blockStyle.block_id.equals(blockId) && blockStyle.subType == adType && blockStyle.type == subType) {
					result = buildStyleConfig(blockStyle, parent);

					if (result == null) {
						continue;
					}

					break;
				}
			}
		} else {
			try {
				AdStyleConfigInner blockStyle = (AdStyleConfigInner) new JsonMapper().fromJson(block.style,
						new InnerTypeToken(this).getType());
				result = buildStyleConfig(blockStyle, parent);
			} catch (Exception e) {
				if (AdGlobalSettings.debug) {
					e.printStackTrace();
				}
				// When the block's own style cannot be parsed, AdBlockConfigManager.clear() is
				// called and null is returned. The bundled list is not tried in this case.
				AdBlockConfigManager.getInstance((Context) null);
				AdBlockConfigManager.clear();
			}
		}

		return result;
	}

	@SuppressWarnings({ "unused" })
	private AdStyleConfig loadStyleConfigFromAssets(int adType, String blockId, int subType, Object parent) {
		AdStyleConfig result = null;

		String adStyleConfig = AdPlugin.getInstance().getAdStyleConfig();
		if (adStyleConfig == null) {
			throw new RuntimeException("Losing the file assetsmobgi/ad/ad_style_config.txt");
		}
		List<AdStyleConfigInner> styles = (List<AdStyleConfigInner>) new JsonMapper()
				.fromJson(adStyleConfig, new InnerListTypeToken(this).getType());
		for (int i = 0; i < styles.size(); i++) {
			AdStyleConfigInner blockStyle = (AdStyleConfigInner) styles.get(i);
			if (blockStyle.block_id.equals(blockId) && blockStyle.subType == adType && blockStyle.type == subType) {
				result = buildStyleConfig(blockStyle, parent);

				if (result == null) {
					continue;
				}

				break;
			}
		}

		return result;
	}

	private AdStyleConfig buildStyleConfig(AdStyleConfigInner innerStyle, Object parent) {
		AdStyleConfig config = new AdStyleConfig();
		config.block_id = innerStyle.block_id;
		config.subType = innerStyle.subType;
		config.type = innerStyle.type;

		// A null Style discards the whole config, so callers get null rather than a config with no
		// style.
		Style style = parseStyle(parent, innerStyle.style);
		if (style == null) {
			config = null;
		} else {
			config.style = style;
		}

		return config;
	}

	/**
	 * Only PreemtiveStyle, BaseBannerStyle and BannerAdDetailedStyle parents are handled, checked
	 * in that order. Any other parent, or JSON that the mapper rejects, gives null.
	 */
	private Style parseStyle(Object parent, String json) {
		if ((parent instanceof PreemtiveStyle)) {
			try {
				return (Style) new JsonMapper().fromJson(json, new PreemtiveStyleTypeToken(this).getType());
			} catch (Exception e) {
				if (AdGlobalSettings.debug) {
					e.printStackTrace();
				}
			}
		} else if ((parent instanceof BaseBannerStyle)) {
			try {
				return (Style) new JsonMapper().fromJson(json, new BaseBannerStyleTypeToken(this).getType());
			} catch (Exception e) {
				if (AdGlobalSettings.debug) {
					e.printStackTrace();
				}
			}

		} else if ((parent instanceof BannerAdDetailedStyle)) {
			try {
				return (Style) new JsonMapper().fromJson(json, new BannerAdDetailedStyleTypeToken(this).getType());
			} catch (Exception e) {
				if (AdGlobalSettings.debug) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public static void initialize() {
	}
}
