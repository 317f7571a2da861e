package com.valvirio.guardiancrossCN;

/**
 * One expansion file as recorded in the downloads database.
 */
class ExpansionFileInfo
{
    final boolean isMainFile;
    final int fileVersion;
    final long fileSize;
    final String fileName;
    
    ExpansionFileInfo(boolean isMainFile, int fileVersion, long fileSize, String fileName)
    {
        this.isMainFile = isMainFile;
        this.fileVersion = fileVersion;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }
}
