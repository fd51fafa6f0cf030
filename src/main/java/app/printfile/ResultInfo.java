/*
 * Holds a success flag and a message together as one result.
 */
package app.printfile;

public final class ResultInfo {
    public boolean success = false;

    public String message = "";

    public ResultInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
