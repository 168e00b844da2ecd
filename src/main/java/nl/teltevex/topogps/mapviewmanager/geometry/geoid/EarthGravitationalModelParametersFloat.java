/*
 * Holds the float coefficients that the float loader produces. Each array is copied, so the
 * loader's own arrays can change without affecting this object. The coefficient and Clenshaw
 * arrays use the loader's n(n+1)/2 + m layout, and as is indexed by degree.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.geoid;

import java.util.Arrays;

public class EarthGravitationalModelParametersFloat
{
	public final int nmax;
	public final float cnmGeopCoef[];
	public final float snmGeopCoef[];
	public final float aClenshaw[], bClenshaw[];
	public final float as[];

	public EarthGravitationalModelParametersFloat(int nmax,
												  float[] cnmGeopCoef,
												  float[] snmGeopCoef,
												  float[] aClenshaw,
												  float[] bClenshaw,
												  float[] as)
	{
		this.nmax = nmax;
		this.cnmGeopCoef = Arrays.copyOf(cnmGeopCoef, cnmGeopCoef.length);
		this.snmGeopCoef = Arrays.copyOf(snmGeopCoef, snmGeopCoef.length);
		this.aClenshaw = Arrays.copyOf(aClenshaw, aClenshaw.length);
		this.bClenshaw = Arrays.copyOf(bClenshaw, bClenshaw.length);
		this.as = Arrays.copyOf(as, as.length);
	}

}
