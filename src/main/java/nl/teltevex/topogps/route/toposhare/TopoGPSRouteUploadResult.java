/*
 * Holds the parsed outcome of a route upload: the server result code, the assigned uid and its
 * password. The fields stay 0, 0 and null unless the parser sets them. toString masks the password
 * so the text can be logged.
 */
package nl.teltevex.topogps.route.toposhare;

// simple class to wrap result

public class TopoGPSRouteUploadResult
{
    private int uid;
    private int result;
    private String password;


    public TopoGPSRouteUploadResult() {
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public String getPassword() {
        return password;
    }

    public int getUID() {
        return uid;
    }

    @Override
    public String toString(){
        // the password is masked, this text ends up in logs
        String returnValue = "Upload Result: result=" + result + " uid="+uid + " password=" + (password != null ? "***" : "null");
        return returnValue;
    }
}
