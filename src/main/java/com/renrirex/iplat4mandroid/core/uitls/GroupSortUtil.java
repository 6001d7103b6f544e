/*
 * Reorders the rows of one EiInfo block into groups keyed by a column, sorts the rows in each
 * group and then the groups, and writes the result back into the block. Alongside the rows it
 * fills tagMap and tailList with positions in a flattened list, where each group is preceded by a
 * header slot and optionally followed by a tail slot. These results and the working groupLists are
 * static and cleared at the start of every groupSort call, so they describe only the latest call.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 数据分组排序
 */
public class GroupSortUtil {

	/**
	 * Positions of the tail slots in the flattened list; filled only when haveTail is true.
	 */
	public static List<Integer> tailList = new ArrayList<Integer>();
	/**
	 * Maps the position of each group's header slot to that group's key.
	 */
	public static Map<Integer, String> tagMap = new HashMap<Integer, String>();
	/**
	 * 分组排序列表
	*/
	private static Map<String, List> groupLists = new HashMap<String, List>();
	public static EiInfo groupSort(EiInfo eiInfo,String blockName,String groupName,String groupOrder,String sortName,String sortOrder,boolean haveTail){
		tagMap.clear();
		tailList.clear();
		groupLists.clear();
		EiBlock block = eiInfo.getBlock(blockName);
		if(block!=null){

			List list = block.getRows();
			Map row = null;

			List groupSortedRows = new ArrayList();
			if(list.size()>0){
				row = (Map)list.get(0);
				/**
				 * 分组
				 */
				if(groupName.equals("") || row==null || !row.containsKey(groupName)){
					//分组字段不存在，不分组
                    List groupList = new ArrayList();
					for(int i=0;i<list.size();i++){
						groupList.add(list.get(i));
						groupLists.put("NO_GROUP", groupList);
					}
                } else {
                	//分组
                	for(int i=0;i<list.size();i++){
                		Map rowMap = (Map)list.get(i);
                		Object value = rowMap.get(groupName);
                		// Rows with a null group value are grouped under the key "".
                		String groupKey = value == null ? "" : value.toString();
                		if(groupLists.containsKey(groupKey)){
                			groupLists.get(groupKey).add(list.get(i));
                		} else {
                			List groupList = new ArrayList();
                			groupList.add(list.get(i));
                    		groupLists.put(groupKey, groupList);
                		}
                	}
                }
				//遍历组，排序

				Iterator iter = groupLists.keySet().iterator();
				List<String> groupKeys = new ArrayList<String>();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					groupKeys.add(key);
					sort(groupLists.get(key), sortOrder, sortName);
				}

				// Groups are ordered by their key text; with an order other than asc or desc, they
				// stay in HashMap order.
				sortgroupFields(groupKeys,groupOrder);
				int tagIndex=-1;
				// With haveTail true, group A of two rows and group B of one row, tagMap gets 0 to
				// A, the rows take 1 and 2, and the tail takes 3. B then gets 4, its row 5 and its
				// tail 6. Without tails, B's header would be at 3.
				for(int i=0;i<groupKeys.size();i++){
					List groupList = groupLists.get(groupKeys.get(i));
                    tagMap.put(++tagIndex,groupKeys.get(i));
                    for(int j=0;j<groupList.size();j++){
						groupSortedRows.add(groupList.get(j));
                         tagIndex++;
					}
					if(haveTail){
                        tailList.add(++tagIndex);
                    }
				}

				// The block's rows are replaced in grouped order; they are the same row maps, and
				// only their order changes.
				block.setRows(groupSortedRows);
			}
		}
		return eiInfo;
	}

	/**
	 * Copies through Java serialisation, so srcObj and everything it references must be
	 * Serializable. On failure it prints the stack trace and returns null.
	 */
	public final static Object deepClone(Object srcObj) {
		Object cloneObj = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(out);
			oo.writeObject(srcObj);
			ByteArrayInputStream in = new ByteArrayInputStream(
					out.toByteArray());
			ObjectInputStream oi = new ObjectInputStream(in);
			cloneObj = oi.readObject();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cloneObj;
	}

	public static void sort(List list, final String order, final String sortField) {
		Collections.sort(list, new Comparator<Map>() {
			@Override
			public int compare(Map lhs, Map rhs) {

				// Rows lacking the field, or an order that is neither asc nor desc, compare as
				// equal; Collections.sort is stable, so such rows keep their input order. Values
				// compare as strings, so "10" sorts before "9".
				if (lhs.containsKey(sortField) && rhs.containsKey(sortField)){
					String l = lhs.get(sortField).toString();
					String r = rhs.get(sortField).toString();
					if (order.equalsIgnoreCase("asc")) //升序
					{
						return l.compareTo(r);
					}
					else if (order.equalsIgnoreCase("desc")) //降序
					{
						return r.compareTo(l);
					}
					else
						return 0;
				}

				else
					return 0;
			}
		});
	}

	public static void sortgroupFields(List<String> list, final String order) {
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String l, String r) {

				{
					if (order.equalsIgnoreCase("asc")) //升序
					{
						return l.compareTo(r);
					}
					else if (order.equalsIgnoreCase("desc")) //降序
					{
						return r.compareTo(l);
					}
					else
						return 0;
				}
			}
		});
	}
}
