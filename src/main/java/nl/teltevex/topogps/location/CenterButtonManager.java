/*
 * Keeps the map's center button in step with the position manager's auto-center and auto-rotate
 * flags. The constructor registers this object as the manager's listener and draws the first icon.
 * Each later flag change calls back into updateCenterButton, which derives the state from the two
 * flags and pushes an icon type to the dashboard's controller view. Button presses only change the
 * flags, so the icon is refreshed through that callback rather than directly. destroy unregisters
 * the listener and has to be called when the button is no longer used.
 */
package nl.teltevex.topogps.location;

import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.mapviewmanager.MapViewPositionManager;
import nl.teltevex.topogps.mapviewmanager.MapViewPositionManagerAutoCenterAndRotateListener;

public class CenterButtonManager implements MapViewPositionManagerAutoCenterAndRotateListener {

  public enum CenterButtonState {
    NORMAL, CENTER, ROTATE
  }

  private Dashboard dashboard;
  private MapViewPositionManager positionManager;

  public CenterButtonManager(Dashboard d, MapViewPositionManager pm) {
    dashboard = d;
    positionManager = pm;
    positionManager.setAutoCenterAndRotateListener(this);
    updateCenterButton();
  }

  public void destroy(){
    positionManager.setAutoCenterAndRotateListener(null);
  }

  /**
   * Auto-rotate counts only while auto-center is on, so rotate without center still reads as
   * NORMAL.
   */
  public CenterButtonState getCenterButtonState() {
    if (positionManager.isAutoCenterOnLocation()) {
      if (positionManager.isAutoRotateToDirection()) {
        return CenterButtonState.ROTATE;
      }
      return CenterButtonState.CENTER;
    }
    return CenterButtonState.NORMAL;
  }

  /**
   * Action to perform when the center button is pushed
   */
  public void centerButtonPushed() {
    // Cycles NORMAL to CENTER, CENTER to ROTATE, and ROTATE back to CENTER; pressing never leads
    // back to NORMAL.
    CenterButtonState state = getCenterButtonState();
    switch (state) {
      case NORMAL:
        setCenterButtonStateCenter();
        break;
      case CENTER:
        setCenterButtonStateRotate();
        break;
      case ROTATE:
        setCenterButtonStateCenter();
        break;
      default:
        setCenterButtonStateCenter();
        break;
    }
  }

  /**
   * Set the center button state to center. Automatically set autoRotateToDirection to NO.
   */
  public void setCenterButtonStateCenter() {
    // Turning rotation off with the second flag keeps the heading-up mode from carrying over into
    // plain centering.
    positionManager.setAutoCenterOnLocation(true);
    if (positionManager.isAutoRotateToDirection()){
      positionManager.setAutoRotateToDirection(false, true);
    }
  }

  /**
   * Set the center button state to rotate.
   */
  public void setCenterButtonStateRotate() {
    // Leaves auto-center as it is; from CENTER, auto-center is already on, so the derived state
    // becomes ROTATE.
    positionManager.setAutoRotateToDirection(true, true);
  }

  /**
   * Return the center button icon type for given state
   */
  private int getCenterButtonIconTypeWithState(CenterButtonState state){
    // CENTER gives icon type 3, while NORMAL and ROTATE share type 1.
    switch (state){
      case CENTER:
        return 3;
      default:
        return 1;
    }
  }

  /**
   * Force the center button state to be updated
   */
  public void updateCenterButton() {
    CenterButtonState state = getCenterButtonState();
    int imageType = getCenterButtonIconTypeWithState(state);
    dashboard.getControllerView().setCenterButtonIconType(imageType);
  }

  @Override
  public void mapViewManagerDidSetAutoCenterOnLocation(boolean autoCenter) {
    updateCenterButton();
  }

  @Override
  public void mapViewManagerDidSetAutoRotateToDirection(boolean autoRotate) {
    updateCenterButton();
  }

}
