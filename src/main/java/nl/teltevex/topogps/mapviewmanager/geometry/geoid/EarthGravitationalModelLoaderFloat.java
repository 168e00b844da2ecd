/*
 * Parses a text table of (n, m, C, S) coefficient lines into triangular float arrays, adds a
 * correction to the even zonal terms up to degree 10, and precomputes the Clenshaw recurrence
 * factors, then copies all of it into a parameter object. The file and asset overloads open and
 * close the stream around the stream overload, which parses first and only then calls initialize.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.geoid;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

import nl.teltevex.topogps.tools.StreamTools;

public class EarthGravitationalModelLoaderFloat
{
	static final int DEFAULT_ORDER = 180;

	/**
	 * Highest degree kept; lines with a larger n are skipped. It must be at least 6, since
	 * initialize always writes the degree 2, 4 and 6 zonal slots.
	 */
	private final int nmax;
	private final float eccentricitySquared = 0.00669438f;
	private final float j2Coefficient = 0.00108263f;

	private final float aClenshaw[], bClenshaw[];
	private final float cnmGeopCoef[];
	private final float snmGeopCoef[];
	private final float as[];

	private static final float SQRT_03 = (float)Math.sqrt(3);
	private static final float SQRT_05 = (float)Math.sqrt(5);
	private static final float SQRT_13 = (float)Math.sqrt(13);
	private static final float SQRT_17 = (float)Math.sqrt(17);
	private static final float SQRT_21 = (float)Math.sqrt(21);


	public EarthGravitationalModelLoaderFloat(int order)
	{
		nmax = order;
		// For order 180 the coefficient arrays hold 181*182/2 = 16471 entries. The Clenshaw arrays
		// are sized for two further degrees, but only rows up to nmax are filled.
		int aClenshawSize = locatingArray(nmax+3);
		int cnmGeopCoefSize = locatingArray(nmax+1);
		aClenshaw = new float[aClenshawSize];
		bClenshaw = new float[aClenshawSize];
		cnmGeopCoef = new float[cnmGeopCoefSize];
		snmGeopCoef = new float[cnmGeopCoefSize];
		as = new float[nmax+1];

	}

	public EarthGravitationalModelLoaderFloat() {
		this(DEFAULT_ORDER);
	}

	public EarthGravitationalModelParametersFloat load(File file) throws IOException
	{
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			return load(inputStream);
		}
		finally{
			StreamTools.closeSafe(inputStream);
		}
	}

	public EarthGravitationalModelParametersFloat load(AssetManager assetManager, String fileName) throws IOException
	{
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(fileName);
			return load(inputStream);
		}
		finally{
			StreamTools.closeSafe(inputStream);
		}
	}

	public EarthGravitationalModelParametersFloat load(InputStream inputStream) throws IOException
	{
		LineNumberReader lineReader = new LineNumberReader(new InputStreamReader(inputStream, "ISO-8859-1"));
		String line;

		while((line = lineReader.readLine()) != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(line);

			try {
				short n = Short.parseShort(tokenizer.nextToken());
				short m = Short.parseShort(tokenizer.nextToken());
				float cnm = Float.parseFloat(tokenizer.nextToken());
				float snm = Float.parseFloat(tokenizer.nextToken());

				if(n <= nmax) {
					cnmGeopCoef[locatingArray(n) + m] = cnm;
					snmGeopCoef[locatingArray(n) + m] = snm;
				}
			}
			catch(RuntimeException ex){
				throw new IOException("line"+lineReader.getLineNumber());
			}
		}
		lineReader.close();

		initialize();

		return new EarthGravitationalModelParametersFloat(nmax, cnmGeopCoef, snmGeopCoef, aClenshaw, bClenshaw,as);
	}

	private void initialize()
	{
		/* - - Correction to zonal coefficients,
		 *     taking the tesseral contribution into account.
		 */
		float[] correction = new float[6];
		// Entry 0 is unused, and entry k corrects the degree 2k zonal term. The loop gives
		// correction[k] = (-1)^(k+1) * 3 e2^k / ((2k+1)(2k+3)) * (1 - k + 5k J2/e2), where e2 is
		// the eccentricity squared.
		correction[1] = j2Coefficient;
		{
			int signumCorrection = 1;
			float factorCorrection = eccentricitySquared;
			for(int n = 2; n < correction.length ; ++n) {
				signumCorrection *= -1;
				factorCorrection *= eccentricitySquared;
				correction[n]= signumCorrection*(3.0f*factorCorrection)/((2*n+1)*(2*n+3))
						*(1-n+n*5*j2Coefficient/ eccentricitySquared);
			}
		}
		// Each correction is divided by sqrt(2n+1) for degree n (3 is sqrt 9 for degree 4).
		// Degrees 8 and 10 are only touched when they fall within nmax.
		cnmGeopCoef[locatingArray(2)+0] += correction[1]/SQRT_05;
		cnmGeopCoef[locatingArray(4)+0] += correction[2]/3.0f;
		cnmGeopCoef[locatingArray(6)+0] += correction[3]/SQRT_13;
		if(nmax > 7)cnmGeopCoef[locatingArray(8)+0] += correction[4]/SQRT_17;
		if(nmax > 9)cnmGeopCoef[locatingArray(10)+0] += correction[5]/SQRT_21;


		/* - - Normalization factors for Clenshaw summation.
		 */
		for(int n = 0; n <= nmax; ++n) {
			// Depends only on n; for example, n = 0 gives -sqrt(1.5), about -1.2247.
			as[n] = -(float)Math.sqrt(1.0/(2*(n+1))+1.0);
		}

		/* - - Coefficients for Clenshaw summation
		 */
		for(int m = 0; m <= nmax; ++m) {
			// Only n > m is filled, and entries with n <= m keep 0. For n = 2, m = 0: a =
			// sqrt(3*5/(2*2)) ≈ 1.936 and b = sqrt(5*1*1/(2*2*1)) ≈ 1.118.
			for(int n = m+1; n <= nmax; ++n) {
				aClenshaw[locatingArray(n)+m] = (float) Math.sqrt( ((2.0f * n  - 1.0f ) * (2.0f * n + 1.0f) )
						/                                        ((n - m )     *     (n + m)));
				bClenshaw[locatingArray(n)+m] = (float) Math.sqrt( ((2.0f * n  + 1.0f) * (n + m  - 1.0f) * (n - m - 1.0f))
						/                                        ((n - m) * (n + m) * (2.0f * n - 3.0f)));
			}
		}
	}

	/**
	 * Start index of degree n in a triangular array, so (n, m) sits at n(n+1)/2 + m; for example,
	 * (3, 2) is at index 8.
	 */
	private static int locatingArray(int n) {
		return (n+1)*n>>1;
	}

}
