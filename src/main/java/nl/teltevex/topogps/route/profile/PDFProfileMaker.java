/*
 * Renders plot data as a one-page PDF in the app's share directory and returns a Uri for sharing,
 * or null when anything fails.
 */
package nl.teltevex.topogps.route.profile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.view.PlotDrawer;
import nl.teltevex.topogps.tools.StreamTools;

public class PDFProfileMaker {
	private final Resources resources;

	public PDFProfileMaker(Resources resources) {
		this.resources = resources;
	}

	public Uri generateSharablePDFProfile(Context context, PlotData plotData, String title) {
		File shareDir = ShareFileManager.getShareDirectoryFilePath(context);
		if(!shareDir.exists())
			shareDir.mkdirs();

		// The file name is the title plus .pdf, so an earlier file with the same title is deleted
		// and replaced by generatePDFProfile.
		File file  = new File(shareDir, String.format("%s.pdf", title));
		try {
			generatePDFProfile(plotData, file);
			return ShareFileManager.getUriOfFilePath(file, context);
		} catch (Exception e) {
			return null;
		}
	}

	public void generatePDFProfile(PlotData plotData, File file) throws Exception {
		if (file.exists())
			file.delete();

		FileOutputStream fos = null;
		PdfDocument document = null;
		PdfDocument.Page page = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			document = new PdfDocument();

			// The page is 600 by 300 points. The plot is shifted 10 down and drawn in 590 by 290,
			// which leaves 10 points free at the top and at the right.
			PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(600, 300, 1).create();

			page = document.startPage(pageInfo);
			Canvas canvas = page.getCanvas();

			PlotDrawer plotDrawer = PlotDrawer.create(resources, plotData, 0.7f, 0.7f, true);
			canvas.translate(0, 10f);
			if (plotDrawer == null)
				throw new IllegalArgumentException("Invalid plot data");

			plotDrawer.drawInCanvas(canvas, pageInfo.getPageWidth() - 10f, pageInfo.getPageHeight() - 10f);
			document.finishPage(page);
			// Cleared after finishing, so the finally block does not finish the same page a second
			// time.
			page = null;
			document.writeTo(fos);

		}
		finally {
			// The stream and the document are closed even when drawing or writing throws.
			StreamTools.closeSafe(fos);
			if (document != null) {
				// When drawing failed, a page that was started is finished before the document is
				// closed.
				if (page != null)
					document.finishPage(page);
				document.close();
			}
		}
	}
}
