package nl.teltevex.topogps.tools;

/**
 * Holds either a success value or an error value.
 * @param <S>
 * @param <E>
 */
public class Result <S,E> {

    /**
     * Both fields may be set, or both may be null; hasSuccess and hasError only test for null.
     */
    public S success;
    public E error;

    public Result(S success, E error){
        this.success = success;
        this.error = error;
    }

    public boolean hasSuccess(){
        return success != null;
    }

    public boolean hasError(){
        return error != null;
    }
}
