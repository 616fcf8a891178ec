/*
 * Plain record of one consultation request with public fields, strings defaulting to empty and
 * numbers to zero.
 */
package com.selsavia.ftuappcore.data;

public class ConsultRequestData 
{
	public int id, practice_id, sent;
	public String city = "", comments = "", country = "", created_at = "", email = "", first_name = "", last_name = "";
	public String phone_num = "", preferred_contact_method = "", preferred_contact_time = "", preferred_practice_location = "";
	public String procedure_interest = "", state = "", updated_at = "";
	
	public ConsultRequestData()
	{
		
	}
	
	/**
	 * Summarizes only the requester's first and last name and the creation time.
	 */
	public String toString()
	{
		return "first_name=" +first_name +", last_name=" +last_name+", created_at=" + created_at;
	}
}
