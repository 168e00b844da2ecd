/*
 * Steps through a tour's items by index. hasNext and hasPrevious bound getNext and getPrevious,
 * which move the index first and then read the item, or return null without moving.
 */
package nl.teltevex.topogps.main.tour;

public class TourPager {

    private final Tour tour;

    /**
     * setCurrentIndex stores any value unchecked.
     */
    private int currentIndex = 0;

    public TourPager(Tour tour){
        this.tour = tour;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public void setCurrentIndex(int index){
        currentIndex = index;
    }


    public TourItem getCurrentItem() {
        return tour.getItems().getSafe(currentIndex);
    }

    /**
     * With 3 items, index 2 gives false and index 1 gives true; an empty tour always gives false.
     */
    public boolean hasNext() {
        return (tour.getItems().size() > 0 && currentIndex < (tour.getItems().size() - 1));
    }

    public boolean hasPrevious() {
        return (tour.getItems().size() > 0 && currentIndex > 0);
    }


    public TourItem getNext(){
        if (hasNext()){
            currentIndex++;
            return tour.getItems().getSafe(currentIndex);
        }
        return null;
    }

    public TourItem getPrevious(){
        if (hasPrevious()){
            currentIndex--;
            return tour.getItems().getSafe(currentIndex);
        }
        return null;
    }
}
