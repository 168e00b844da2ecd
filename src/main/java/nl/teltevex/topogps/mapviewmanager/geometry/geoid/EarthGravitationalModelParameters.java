/*
 * Holds double-precision model coefficients. The constructor copies every array, so later writes
 * to the caller's arrays do not reach this object, and nmax is stored as given.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.geoid;

import java.util.Arrays;

public class EarthGravitationalModelParameters
{
	public final int nmax;
	public final double cnmGeopCoef[];
	public final double snmGeopCoef[];
	public final double aClenshaw[], bClenshaw[];
	public final double as[];

	public EarthGravitationalModelParameters(int nmax,
											 double[] cnmGeopCoef,
											 double[] snmGeopCoef,
											 double[] aClenshaw,
											 double[] bClenshaw,
											 double[] as)
	{
		this.nmax = nmax;
		this.cnmGeopCoef = Arrays.copyOf(cnmGeopCoef, cnmGeopCoef.length);
		this.snmGeopCoef = Arrays.copyOf(snmGeopCoef, snmGeopCoef.length);
		this.aClenshaw = Arrays.copyOf(aClenshaw, aClenshaw.length);
		this.bClenshaw = Arrays.copyOf(bClenshaw, bClenshaw.length);
		this.as = Arrays.copyOf(as, as.length);
	}

}
