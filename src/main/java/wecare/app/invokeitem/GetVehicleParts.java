/*
 * Fetches the parts recorded for one vehicle with a GET and maps the JSON array body to
 * VehiclePart objects in response order; getOutput casts the stored result back to that list.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;

import wecare.app.datamodel.VehiclePart;

public class GetVehicleParts extends HttpInvokeItem {
    public GetVehicleParts(Guid vehicleId) {
        final String urlFormat = "api/vehicles/{0}/vehicleparts";
        final String url = UrlUtility.format(urlFormat, vehicleId);

        setRelativeUrl(url);
        setMethod("GET");
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        ArrayList<VehiclePart> data = new ArrayList<VehiclePart>();

        // A body that is not a JSON array, an empty one included, throws and is reported through
        // the method's throws clause.
        JSONArray array = new JSONArray(content);
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            VehiclePart item = VehiclePart.deserialize(array.optJSONObject(i));
            data.add(item);
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<VehiclePart> getOutput() {
        return (ArrayList<VehiclePart>) getResultObject();
    }
}
