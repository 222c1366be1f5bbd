/*
 * Plain holder for one person row; toString shows only id, raw_id and pic_uri.
 */
package com.pribeza.dialer.phone.contacts;

public class ContactInfo {
	public long id;
	public String rawId;
	public String picUri;
	public String groupId;
	public String data1;
	public String data2;
	public String data3;
	public String data4;

	@Override
	public String toString() {
		return "id:"+id+"--raw_id:"+rawId+"--pic_uri:"+picUri;
	}

}
