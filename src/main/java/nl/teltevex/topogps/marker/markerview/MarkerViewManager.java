/*
 * Manages a pool of marker views inside a marker layout, reusing views instead of building new
 * ones each time. Subclasses call getFreshMarkerViewInstance to get a view, then addMarkerView to
 * show it, and later removeMarkerView, which moves it from the active list back into a pool of
 * bounded size. Active views are kept sorted by minimum scale. Each one is turned against the map
 * layer's rotation, either at once or through animators that are cancelled whenever a new angle
 * arrives.
 */
package nl.teltevex.topogps.marker.markerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import nl.teltevex.topogps.layouts.MarkerLayout;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class MarkerViewManager<T extends View&MarkerView> extends MarkerLayout {

    /**
     * Last map rotation; new views are rotated by its negative when they are added.
     */
    private float mapLayerRotationAngle;
    /**
     * Upper bound on pooled views; removed views beyond it are not kept.
     */
    private int freeMarkerViewQueueMaxSize = 30;
    protected final FList<T> activeMarkerViews = new FList<>();
    protected final FList<T> freeMarkerViews = new FList<>();
    /**
     * Rotation animations still running, kept so the next angle change can cancel them.
     */
    private FList<ObjectAnimator> animators = new FList<>();

    public MarkerViewManager(Context context)
    {
        super(context);
    }

    public void setMapLayerRotationAngle(float rotationAngle, boolean animate, long animationDuration) {
        this.mapLayerRotationAngle = rotationAngle;
        // Cancels unfinished rotations first, so two animators never drive the same view's
        // rotation at once.
        stopAnimators();
        for (T activeMarkerView : activeMarkerViews) {
            // Views turn opposite to the map, so a map angle of 30 gives each view -30.
            updateActiveMarkerRotation(activeMarkerView, mapLayerRotationAngle *-1f, animate, animationDuration);
        }
    }

    private void updateActiveMarkerRotation(T activeMarkerView, float newAngle, boolean animate, long animationDuration) {
        if (animate) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setTarget(activeMarkerView);
            objectAnimator.setPropertyName("rotation");
            objectAnimator.setDuration(animationDuration);
            // Animates from the view's current rotation, so an interrupted animation goes on from
            // where it stopped.
            objectAnimator.setFloatValues(activeMarkerView.getRotation(), newAngle);
            objectAnimator.start();
            animators.add(objectAnimator);
        } else {
            activeMarkerView.setRotation(newAngle);
        }
    }

    private void stopAnimators(){
        animators.performEach(ValueAnimator::cancel);
        animators.clear();
    }


    public final int getFreeMarkerViewQueueMaxSize() {
        return freeMarkerViewQueueMaxSize;
    }

    public final void setFreeMarkerViewQueueMaxSize(int freeMarkerViewQueueMaxSize) {
        this.freeMarkerViewQueueMaxSize = freeMarkerViewQueueMaxSize;
    }

    public final FList<T> getActiveMarkerViews() {
        return activeMarkerViews;
    }

    /**
     * Reuses the most recently freed view when there is one, treating a null from getLast as an
     * empty pool, and builds a new one otherwise.
     */
    protected final T getFreshMarkerViewInstance(){
        T result = freeMarkerViews.getLast();
        if (result == null) {
            result =  createNewMarkerViewInstance();
        }else{
            freeMarkerViews.removeLast();
        }
        // A reused view may still have a parent, and it must be detached before it can be added
        // again.
        if (result.getParent() != null){
            removeView(result);
        }
        return result;
    }

    protected abstract T createNewMarkerViewInstance();

    protected void addMarkerView(T markerView, android.view.ViewGroup.LayoutParams viewLayoutParams, boolean animate, boolean markerViewIsVisible) {
        if (markerView == null) return;

        activeMarkerViews.add(markerView);
        //sort active overlayMarker views, the one with the highest minimum scale is the first one.
        activeMarkerViews.fsort((markerView1, markerView2) -> Double.compare(markerView2.getMinimumScale(), markerView1.getMinimumScale()));

        // Detaches the view from any parent before addView, which would not accept a view that
        // still has one.
        if (markerView.getParent() != null) removeView(markerView);
        if (markerViewIsVisible){
            markerView.setVisibility(View.VISIBLE);
        }else{
            markerView.setVisibility(View.INVISIBLE);
        }

        // Takes the current map rotation at once, without animation.
        markerView.setRotation(mapLayerRotationAngle *-1);
        addView(markerView, viewLayoutParams);
    }

    public abstract void addMarker(Marker marker, int markerManagerId, boolean animate);

    protected void removeMarkerView(T markerView, boolean animate){
        if (markerView == null) return;

        activeMarkerViews.remove(markerView);

        removeView(markerView);
        // When the pool is full the view is just dropped, so the pool holds at most
        // freeMarkerViewQueueMaxSize views.
        if (freeMarkerViews.size() < freeMarkerViewQueueMaxSize) {
            freeMarkerViews.add(markerView);
        }
    }

    public abstract void removeMarker(Marker marker, boolean animate);
}
