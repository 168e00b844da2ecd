/*
 * Process-wide singleton that lazily loads the degree-180 coefficient asset and wraps the shared
 * parameters in a new model object on each getModel call. If loading fails, getModel returns null,
 * and the next call tries to load again.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.geoid;

import android.content.Context;

public class EarthGravitationalModelManager {

	private static final EarthGravitationalModelManager mInstance =
			new EarthGravitationalModelManager();

	public static EarthGravitationalModelManager getInstance(){
		return mInstance;
	}

	private EarthGravitationalModelParametersFloat pars = null;

	private EarthGravitationalModelManager(){
	}

	private void load(Context context){
		EarthGravitationalModelLoaderFloat loader = new EarthGravitationalModelLoaderFloat();
		try {
			pars = loader.load(context.getAssets(), "egm180.nor");
		} catch (Exception e){
			pars = null;
		}
	}

	public EarthGravitationalModelFloat getModel(Context context){
		if (pars == null){
			load(context);
		}
		if (pars != null)
			return new EarthGravitationalModelFloat(pars);
		else
			return null;
	}


}
