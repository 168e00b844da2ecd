/*
 * Parses the upload server's XML reply into a TopoGPSRouteUploadResult. The text of each key
 * element is remembered, and the next string element's text is applied to that key: uid and error
 * are read as integers into the uid and result code, password is stored as is, and other keys are
 * ignored. didStartParsing must create the result before any tag is handled, and didEndParsing
 * returns it.
 */
package nl.teltevex.topogps.route.toposhare;

import nl.teltevex.topogps.misc.MyXMLParser;
import nl.teltevex.topogps.misc.TL;

public class TopoGPSRouteUploadResultParser extends MyXMLParser<TopoGPSRouteUploadResult>
{

  private String currentKey = null;
  private String currentValue = null;

  // Temporary vars
  private TopoGPSRouteUploadResult result;

  @Override
  protected void didEndTag(String currentTag, String characters){
    TL.v(this,"DID END TAG: " + currentTag + " Value: " + characters);

    // VERY SIMPLE XML PARSER
    // YOU CAN ONLY SET A VALUE BTW THE OPENING AND CLOSING KEY TAG!!!


    if (currentTag.equals("key"))
    {
      currentKey = characters;
    }
    else if (currentTag.equals("string"))
    {
      currentValue = characters;

      processKeyValue(currentKey,currentValue);
    }

  }

  @Override
  protected void didStartTag(String startTag){
  }

  protected void processKeyValue(String key, String value){
    switch (key){
      case "uid":
        result.setUID(getIntFromString(value));
        break;
      case "error":
        result.setResult(getIntFromString(value));
        break;
      case "password":
        result.setPassword(value);
    }
  }


  @Override
  protected void didStartParsing(){
    // create result
    result = new TopoGPSRouteUploadResult();
  }

  @Override
  protected TopoGPSRouteUploadResult didEndParsing() {
    return result;
  }

  @Override
  public void initDateFormat() {
  }
}
