/*
 * Plain data holder for one plug-in protocol entry, filled through its setters and read through
 * its getters; it does no checking of its own.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * One entry of the server's protocols.json list: the plug-in file, the class it holds, where to
 * fetch it, its checksum and whether it is in use.
 */
public class ProtocolBLEInfo {
    /**
     * All four string fields start empty rather than null, so an entry that never sets one still
     * returns a non-null string from its getter.
     */
    private String fileName = "";
    private String className = "";
    private String fileUrl = "";
    private String sumCode = "";
    /**
     * Starts false until setEnable is called, so an entry is counted as not in use unless it says
     * otherwise.
     */
    private boolean enable;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSumCode() {
        return sumCode;
    }

    public void setSumCode(String sumCode) {
        this.sumCode = sumCode;
    }

    /**
     * Named getEnable rather than isEnable, so code that looks this flag up by accessor name has
     * to use this name.
     */
    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
