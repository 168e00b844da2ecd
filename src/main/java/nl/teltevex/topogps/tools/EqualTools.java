package nl.teltevex.topogps.tools;

/**
 * Implements EqualTools related utility methods.
 */

public class EqualTools<T> {

    /**
     * Returns true if the element can be found in the given set of candidates
     * @param element the element to verify
     * @param candidates the candidates to verify the element in
     * @param <T> the type to test
     * @return true if element is in candidates
     */
    public static <T> boolean isIn(T element, T...candidates){
        for(T candidate : candidates){
            // element must be non-null, since equals is called on it. Null candidates simply do
            // not match. No candidates gives false.
            if(element.equals(candidate)){
                return true;
            }
        }
        return false;
    }
}
