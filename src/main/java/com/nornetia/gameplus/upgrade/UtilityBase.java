/*
 * Constructing an instance sets log4j to write to upgradeLog.log in the storage directory, only
 * while external storage is mounted; otherwise log4j is left as it was.
 */
package com.nornetia.gameplus.upgrade;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

public class UtilityBase {
	public UtilityBase(){
		//如果Sdcard存在，初始化Log4j
		if(CommonUtility.isSDCardAvailable()){
			LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setFileName(CommonUtility.getStoreageDir() + "upgradeLog.log");
			logConfigurator.setRootLevel(Level.DEBUG);
			// The root level is DEBUG, but loggers under org.apache are held to ERROR.
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			// 5242880 bytes = 5 × 1024 × 1024, a 5 MiB file size limit.
			logConfigurator.setMaxFileSize(5242880L);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.configure();
		}
	}
}
