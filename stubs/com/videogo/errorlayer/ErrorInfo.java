/* Stand-in for the EZVIZ cloud SDK's ErrorInfo (not served by any registry here): the error that EZPlayer hands to the app's handler. */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String moduleCode;
    public String description;
    /** What the user can do about it. */
    public String sulution;

    public ErrorInfo(int errorCode, String moduleCode, String description, String sulution) {
        this.errorCode = errorCode;
        this.moduleCode = moduleCode;
        this.description = description;
        this.sulution = sulution;
    }
}
