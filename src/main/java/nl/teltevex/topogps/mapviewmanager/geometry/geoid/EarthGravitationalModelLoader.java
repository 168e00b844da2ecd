/*
 * Reads a geopotential coefficient table and precomputes the values needed for Clenshaw summation,
 * then packs them into EarthGravitationalModelParameters. The stream loader parses lines of degree
 * n, order m and two coefficients into triangular arrays. After that, initialize adjusts the even
 * zonal terms and fills the recursion factors. The File and asset overloads only open a stream,
 * delegate and close it. Arrays are allocated once per instance and written in place, so a second
 * load on the same instance keeps earlier values and adds the zonal corrections again.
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

public class EarthGravitationalModelLoader {

    static final int DEFAULT_ORDER = 180;

    private final int nmax;
    private final double esq = 0.00669437999013;
    private final double c2  = 0.00108262998905;

    private final double[] aClenshaw;
    private final double[] bClenshaw;
    private final double[] cnmGeopCoef;
    private final double[] snmGeopCoef;
    private final double[] as;

    public EarthGravitationalModelLoader(int nmax) {
        this.nmax = nmax;
        // Triangular storage holds locatingArray(k) = k(k+1)/2 slots for degrees below k. For
        // example, nmax=180 gives 16471 coefficient slots and 16836 Clenshaw slots.
        aClenshaw       = new double[locatingArray(nmax+3)];
        bClenshaw       = new double[locatingArray(nmax+3)];
        cnmGeopCoef     = new double[locatingArray(nmax+1)];
        snmGeopCoef     = new double[locatingArray(nmax+1)];
        as  = new double[nmax+1];

    }

    public EarthGravitationalModelLoader() {
        this(DEFAULT_ORDER);
    }

    public EarthGravitationalModelParameters load(File egmFile) throws IOException {
        FileInputStream egmStream = null;
        try {
            egmStream = new FileInputStream(egmFile);
            return load(egmStream);
        } finally {
            StreamTools.closeSafe(egmStream);
        }
    }

    public EarthGravitationalModelParameters load(AssetManager assetManager, String resourceName) throws IOException {
        InputStream egmStream = null;
        try {
            egmStream = assetManager.open(resourceName);
            return load(egmStream);
        } finally {
            StreamTools.closeSafe(egmStream);
        }
    }

    public EarthGravitationalModelParameters load(InputStream egmStream) throws IOException {

        // The reader tracks line numbers so that a parse failure can report where it happened.
        LineNumberReader in = new LineNumberReader(new InputStreamReader(egmStream, "ISO-8859-1"));

        String line;
        while((line = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(line);
            try {
                short n  = Short.parseShort(st.nextToken());
                short m  = Short.parseShort(st.nextToken());
                double ac   = Double.parseDouble(st.nextToken());
                double as   = Double.parseDouble(st.nextToken());

                // Degrees above nmax are parsed but dropped. The slot is n(n+1)/2 + m, so n=2, m=1
                // lands at index 4.
                if (n<=nmax) {
                    // Successfully parsed: set coefficient
                    int index = locatingArray(n) + m;
                    cnmGeopCoef[index] = ac;
                    snmGeopCoef[index] = as;
                }
            } catch (RuntimeException e) {
                throw new IOException("line" + in.getLineNumber());
            }
        }
        // Closing the reader also closes the underlying stream, which the File and asset overloads
        // then close again through closeSafe.
        in.close();
        initialize();

        return new EarthGravitationalModelParameters(nmax, cnmGeopCoef, snmGeopCoef, aClenshaw, bClenshaw, as);
    }


    private void initialize()
    {
        double[] sigma = new double[6];
        sigma[1] = +c2;

        double t = esq;
        // For i = 2..5, p alternates -1, +1, -1, +1 while t becomes esq to the power i, so
        // sigma[2..5] alternate in sign.
        for (int i=2, p=-1; i<6; i++,p*=-1)
        {
            t *= esq;
            sigma[i] = p * (3.0*t)/((2*i+1)*(2*i+3))
                           * (1 - i + i*5*c2/esq);
        }

        // Universal Numbers
        final double SQRT_21 = StrictMath.sqrt(21.0);
        final double SQRT_17 = StrictMath.sqrt(17.0);
        final double SQRT_13 = StrictMath.sqrt(13.0);
        final double SQRT_05 = StrictMath.sqrt(5.0);
        final double SQRT_03 = StrictMath.sqrt(3.0);

        // Indices 3, 10 and 21 are order 0 of degrees 2, 4 and 6, and each gets sigma divided by
        // sqrt(2n+1): sqrt 5, 3 and sqrt 13.
        cnmGeopCoef[3]     += +sigma[1]/SQRT_05;
        cnmGeopCoef[10]    += +sigma[2]/3.0;
        cnmGeopCoef[21]    += +sigma[3]/SQRT_13;

        // Indices 36 and 55 are order 0 of degrees 8 and 10, which exist only when nmax reaches
        // those degrees.
        if (nmax>7) {
            cnmGeopCoef[36] += +sigma[4]/SQRT_17;
        }
        if (nmax>9) {
            cnmGeopCoef[55] += +sigma[5]/SQRT_21;
        }

        // Factors for the Clenshaw summation
        for (int i=0; i<=nmax; i++) {
            as[i] = -StrictMath.sqrt(1/(2.0*(i+1))+1);
        }

        // Clenshaw recursion coefficients
        for (int m=0; m<=nmax; m++)
        {
            // Only slots with n > m are filled, so the diagonal n = m entries stay zero.
            for (int n=1+m; n<=nmax; n++)
            {
                int i = locatingArray(n)+m ;
                aClenshaw[i] = StrictMath.sqrt((2.0*n-1)*(2*n+1)
                                 / ((double)(n-m)*(n+m)));
                bClenshaw[i] = StrictMath.sqrt((2.0*n+1)*(n+m-1)*(n-m-1)
                                 / ((double)(n-m)*(n+m)*(2*n-3)));
            }
        }
    }

    private static int locatingArray(int n)
    {
        return ((n+1) * n) >> 1;
    }

}
