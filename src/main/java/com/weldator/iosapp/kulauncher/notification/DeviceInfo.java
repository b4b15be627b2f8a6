package com.weldator.iosapp.kulauncher.notification;

import android.os.Build;

/**
 * Each flag is a case-sensitive substring test on Build.FINGERPRINT. Flags for a specific model
 * also require their brand flag, so a model string alone never sets them.
 */
public final class DeviceInfo {
	/**
	 * instance
	 */
    static DeviceInfo instance = null;
    
    /**
     * is xiaomi phone
     */
    private boolean isXiaomi = Build.FINGERPRINT.contains("Xiaomi");
    
    /**
     * is xiaomi ics
     */
    private boolean isXiaomiIcs = isXiaomi && Build.FINGERPRINT.contains("ICS");
    
    /**
     * is xiaomi aries
     */
    private boolean isXiaomiAries = isXiaomi && Build.FINGERPRINT.contains("aries");
    
    /**
     * is xiaomi pisces
     */
    private boolean isXiaomiPisces = isXiaomi && Build.FINGERPRINT.contains("pisces");
    
    /**
     * is samsung
     */
    private boolean isSamsung = Build.FINGERPRINT.contains("samsung");
    
    /**
     * is samsung I9300
     */
    private boolean isSamsungI9300 = isSamsung && Build.FINGERPRINT.contains("I9300");
    
    /**
     * is htc
     */
    boolean isHtc = Build.FINGERPRINT.contains("htc");
    
    /**
     * is Sony
     */
    private boolean isSony = Build.FINGERPRINT.contains("Sony");
    
    /**
     * is Meizu
     */
    private boolean isMeizu = Build.FINGERPRINT.contains("meizu");
    
    /**
     * is Yusun
     */
    private boolean isYusun = Build.FINGERPRINT.contains("Yusun");
    
    /**
     * is google phone
     */
    private boolean isGoogle = Build.FINGERPRINT.contains("google");
    
    /**
     * is google Nexus5
     */
    private boolean isNexus5 = Build.FINGERPRINT.contains("hammerhead")&&isGoogle;
    
    /**
     * is vivo
     */
    private boolean isVivo = Build.FINGERPRINT.contains("vivo");
    
	/**
	 * Package-private and empty; all flags are computed from field initializers when an instance
	 * is built.
	 */
	DeviceInfo() {
		
	}
}
