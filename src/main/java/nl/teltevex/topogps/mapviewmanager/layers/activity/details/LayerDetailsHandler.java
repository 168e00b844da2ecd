/*
 * Builds the details screen for one app layer. The constructor resolves the layer's description
 * and resources, and getRows produces a title-and-description row plus, when the user lacks
 * access, a buy row whose button shows the store price. That buy row is kept in a field so
 * updatePrice can later retitle it and destroy can detach this handler from it. load and unload
 * add or remove the layer through the map view manager, and getMenuResourceID picks the matching
 * menu. setParentActivity must be called before a button click can start a purchase.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity.details;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerMetaData;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerDescription;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerDataManager;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitleSubTitleButtonRow;
import nl.teltevex.topogps.tools.functional.FList;

public class LayerDetailsHandler implements ButtonRowListener
{
	// Parent:
	private final MapViewManager parentMapViewManager;
	/**
	 * Stays null until setParentActivity is called; onButtonClick ignores clicks while it is null,
	 * and destroy resets it to null.
	 */
	private FragmentActivity parentActivity = null;
	// Purchase:
	private final PurchaseManager purchaseManager;
	/**
	 * Set to true when a buy row is built without a known store price; no shown code sets it back
	 * to false.
	 */
	private boolean shouldRequestStoreDetails;
	private AppLayerDataManager appLayerDataManager;
	private final MapAccess mapAccess;

	// Layer:
	private final AppLayerID appLayerID;
	/**
	 * Resolved once in the constructor through AppLayerSelector, and supplies the title,
	 * description, buy texts and accuracy text used below.
	 */
	private final AppLayerDescription description;

	// Rows:
	private TitleSubTitleButtonRow buyButtonRow = null;

	// Misc:
	private final Resources r;
	private Preferences preferences;

	public LayerDetailsHandler(Context applicationContext, Preferences preferences, MapAccess mapAccess, PurchaseManager purchaseManager, MapViewManager parentMapViewManager, AppLayerDataManager appLayerDataManager, AppLayerID appLayerID)
	{
		this.appLayerID=appLayerID;
		this.preferences=preferences;
		this.description= AppLayerSelector.getLayer(appLayerID);
		this.r=applicationContext.getResources();
		this.purchaseManager = purchaseManager;
		this.mapAccess=mapAccess;
		this.parentMapViewManager=parentMapViewManager;
		this.appLayerDataManager=appLayerDataManager;
	}

	public void setParentActivity(FragmentActivity parentActivity)
	{
		this.parentActivity = parentActivity;
	}

	public AppLayerID getAppLayerID() {
		return appLayerID;
	}

	public String getTitle()
	{
		return description.getTitle(r);
	}

	/**
	 * The buy row is null when the user already has access or no product exists for the layer, so
	 * the list then holds only the description row.
	 */
	public FList<TableRow> getRows()
	{
		FList<TableRow> rows = new FList<>();
		rows.add(new TitleDescriptionRow(getTitle(),getDescription(),0));
		rows.addIfNotNull(createBuyRowIfNecessary());
		return rows;
	}

	public void load()
	{
		parentMapViewManager.getAppLayerManager().add(appLayerID);
		parentMapViewManager.getAppLayerManager().setVisibleMapViewScale(appLayerID);
	}
	public void unload()
	{
		parentMapViewManager.getAppLayerManager().remove(appLayerID);
	}
	/**
	 * Returns 0 for no menu. Without access there is never a menu; otherwise a loaded layer gets
	 * the unload menu, an unloaded but correctly installed layer gets the load menu, and anything
	 * else gets none.
	 */
	public int getMenuResourceID()
	{

		if (!mapAccess.hasAccess(appLayerID)) return 0;

		if (parentMapViewManager.getAppLayerManager().isLoaded(appLayerID))
		{
			return R.menu.layer_details_unload;
		}
		if (appLayerDataManager.getAppLayerInstaller().isCorrectlyInstalled(appLayerID))
		{
			return R.menu.layer_details_load;
		}
		return 0;
	}

	/**
	 * Starts from the layer's own text and appends stored server metadata: a length formatted in
	 * the user's system of measurement, and a size rounded to whole megabytes, e.g. 12.6 becomes
	 * 13 MB. Accuracy text, if any, follows after a blank line.
	 */
	private String getDescription()
	{
		String descriptionString = description.getDescription(r);

		// Add length and size.
		AppLayerMetaData md = preferences.getServerAppLayerMetaData(appLayerID);
		if (md != null)
		{
			if(md.lenghtInKM !=null)
			{
				SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(preferences.getSystemOfMeasurement());
				String lengthDescription = r.getString(R.string.layers_TotalLength) +": " + formatter.formatLength(md.lenghtInKM).getDescription();
				descriptionString += " "+ lengthDescription +".";
			}
			if(md.sizeInMB !=null)
			{
				descriptionString += " " + r.getString(R.string.general_Size) +": " + Math.round(md.sizeInMB)+" MB.";
			}
		}

		String accuracyText = description.getAccuracyText(r);
		if(accuracyText!=null)
		{
			descriptionString += "\n\n"+ accuracyText;
		}
		return descriptionString;
	}

	public boolean getShouldRequestStoreDetails()
	{
		return shouldRequestStoreDetails;
	}

	/**
	 * Returns null when the user already has access or no layer product is found. Otherwise it
	 * reads the store price; without a price the button shows the plain buy label and
	 * shouldRequestStoreDetails is raised. Each buy item becomes a checkmarked line, and the items
	 * are separated by blank lines.
	 */
	private TableRow createBuyRowIfNecessary()
	{
		if (mapAccess.hasAccess(appLayerID)) return null;
		LayerProduct layerProduct = purchaseManager.getAppProductFinder().getLayerProduct(appLayerID);
		if (layerProduct == null) return null;

		String priceString = null;
		Price p = purchaseManager.getStoreDetailsManager().getStoreDetails().getPrice(layerProduct);
		if (p!=null)
		{
			priceString = p.getFormattedPrice();
		}
		String buttonTitle = buyFor(priceString);

		if(p==null)
		{
			shouldRequestStoreDetails=true;
		}

		String main = description.getBuyTitle(r);
		String details = description.getBuyItems(r).map(line -> "✓ "+line).collapse("\n\n");

		// Show the Google Play store name in the buy items.
		details=details.replaceAll("AppStore","Google Play");
		details=details.replaceAll("App Store","Google Play");

		// Stored so that updatePrice can retitle the button once a price is known, and destroy can
		// clear this handler as its listener.
		buyButtonRow = new TitleSubTitleButtonRow(main,details,buttonTitle,this,0);
		buyButtonRow.setLayoutResourceID(R.layout.row_map_buy_button);
		return buyButtonRow;
	}

	@Override
	public void onButtonClick(int index)
	{
		// Without a parent activity no purchase can be started, so the click is dropped.
		if (parentActivity==null) return;
		purchaseManager.getPurchaseInitiator().initiatePurchaseOfLayer(appLayerID,parentActivity, billingResponseCode -> {

		});
	}

	/**
	 * Repeats the price lookup of createBuyRowIfNecessary but only changes the button title. It
	 * returns early if getRows has not yet created a buy row, or if no product exists.
	 */
	public void updatePrice()
	{
		if (buyButtonRow==null) return;

		LayerProduct layerProduct=purchaseManager.getAppProductFinder().getLayerProduct(appLayerID);
		if (layerProduct==null) return;

		String priceString = null;
		Price p = purchaseManager.getStoreDetailsManager().getStoreDetails().getPrice(layerProduct);
		if (p!=null) priceString = p.getFormattedPrice();

		String buttonTitle=buyFor(priceString);
		buyButtonRow.setButtonTitle(buttonTitle);
	}

	/**
	 * Breaks the link from the buy row back to this handler and drops the activity, so later
	 * clicks are ignored.
	 */
	public void destroy()
	{
		if (buyButtonRow!=null)
		{
			buyButtonRow.setButtonRowListener(null);
		}
		parentActivity = null;
	}

	/**
	 * A null price gives the plain buy label; otherwise the result is the buy-for label, a space
	 * and the formatted price.
	 */
	private String buyFor(String priceInFormattedText)
	{
		String buttonTitle;
		if(priceInFormattedText!=null)
		{
			buttonTitle = r.getString(R.string.mapBuy_buy_for)+" "+priceInFormattedText;
		}
		else
		{
			buttonTitle = r.getString(R.string.mapBuy_buy);
		}
		return buttonTitle;
	}
}
