/*
 * Fetches the product list, which the server returns column-wise as one JSON array per product
 * attribute inside a data object. doForSucc zips those parallel arrays into a list of maps, one
 * map per product, keyed by the same names as the arrays, and passes it to doForTrue. An
 * unsuccessful response goes to doForFalse instead. The request has a fixed path and no body
 * content. doForGeneral always runs last with the raw response, whether parsing succeeded, failed
 * or threw.
 */
package syrara;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//获取积分商城商品列表
public abstract class SyraRaTaskProductList extends SyraRaTask
{
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA="data";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_ID="id";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRODUCENAME="produceName";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_REMARK="remark";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_COLOR="color";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_SIZE="size";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_TOTAL="total";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRICE="price";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_NEEDCREDIT="needCredit";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_USECREDIT="useCredit";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_MONEY="money";
	public static final String ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_EXPLAIN="explain";
	
	public SyraRaTaskProductList()
	{
		super(SyraRaTaskProductList.initURL(), SyraRaTaskProductList.initContent());
	}
	
	@Override
	public void doForSucc(String result)
	{
		try
		{
			//result
			JSONObject jsoResult = new JSONObject(result);
			boolean blSuccessful = jsoResult.optBoolean("successful");

			if(blSuccessful)
			{
				//数据data
				JSONObject jsoData = jsoResult.optJSONObject(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA);
				
				//商品列表
				ArrayList<HashMap<String, Object>> alhmProductList = new ArrayList<HashMap<String, Object>>();
				
				// optJSONArray returns null for an absent key, and the loop below dereferences
				// every array, so a response missing any one column throws and drops the whole
				// list, leaving only doForGeneral to run.
				JSONArray jsaId = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_ID);
				JSONArray jsaProduceName = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRODUCENAME);
				JSONArray jsaRemark = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_REMARK);
				JSONArray jsaColor = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_COLOR);
				JSONArray jsaSize = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_SIZE);
				JSONArray jsaTotal = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_TOTAL);
				JSONArray jsaPrice = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRICE);
				JSONArray jsaNeedCredit = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_NEEDCREDIT);
				JSONArray jsaUseCredit = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_USECREDIT);
				JSONArray jsaMoney = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_MONEY);
				JSONArray jsaExplain = jsoData.optJSONArray(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_EXPLAIN);
				
				// The product count comes from the produceName array alone, and the other columns
				// are read at the same index. Example: with three names but two prices, the third
				// map gets a price of NaN, since optDouble returns NaN out of range, while
				// optString gives an empty string and optInt gives 0.
				int iSize = jsaProduceName.length();
				
				for(int i=0; i<iSize; i++)
				{
					HashMap<String, Object> hmProductList = new HashMap<String, Object>();
					
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_ID,jsaId.optString(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRODUCENAME,jsaProduceName.optString(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_REMARK,jsaRemark.optString(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_COLOR,jsaColor.optString(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_SIZE,jsaSize.optString(i));
					// Numeric columns are stored boxed: total, needCredit and useCredit as
					// Integer, price and money as Double, so consumers must cast the Object values
					// accordingly.
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_TOTAL,jsaTotal.optInt(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_PRICE,jsaPrice.optDouble(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_NEEDCREDIT,jsaNeedCredit.optInt(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_USECREDIT,jsaUseCredit.optInt(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_MONEY,jsaMoney.optDouble(i));
					hmProductList.put(ZQC_HTTP_TASK_PRODUCTLIST_RESULT_DATA_EXPLAIN,jsaExplain.optString(i));
					
					alhmProductList.add(hmProductList);
				}

				// The list is empty when produceName has no entries, and doForTrue is still called
				// with it.
				doForTrue(alhmProductList);
			}
			else
			{
				doForFalse();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		doForGeneral(result);
	}
	
	private static String initURL()
	{
		String str = "http://203.0.113.10:3000/person/productList";

		return str;

	}
	
	private static String initContent()
	{
		// No body content is built for this request; null is passed to the base constructor.
		String str = null;

		return str;
	}
	
	public abstract void doForTrue(ArrayList<HashMap<String, Object>> productList);
	public abstract void doForFalse();
	public abstract void doForGeneral(String result);
	
}
