/*
 * Adjusts host records whose ids start with 535342: the HostInfo overload takes its name from
 * CloudHostFinder, and the UdpServerInfo overload swaps an SNB-prefixed server name for the stored
 * login name. Records with any other id come back unchanged.
 */
package net.zenradex.smarthome.util;

import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.netcheck.CloudHostFinder;
import net.zenradex.smarthome.vo.FamilyServerInfo;
import net.zenradex.smarthome.vo.HostInfo;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.UdpServerInfo;

public class SimpleHostUtil {
	
	public static HostInfo handSimpleHostInfo(HostInfo info){
		if(info==null||info.getId()==null){
			return null;
		}
		if(!info.getId().startsWith("535342")){
			return info;
		}
		CloudHostFinder finder=CloudHostFinder.getInstance();
		FamilyServerInfo sinfo=finder.queryHostInfo(info.getId());
		if(sinfo!=null){
			// The name stays as it was when the finder has no entry for the id.
			info.setName(sinfo.getInfo().getName());
		} 
		return info;
		
	}
	public static UdpServerInfo handSimpleHostInfo(UdpServerInfo info,DataRepository repository){
		if(info==null){
			return null;
		}
		// Assumes a non-null server id, unlike the HostInfo overload, which checks its id.
		if(!info.getServerId().startsWith("535342")){
			return info;
		} 
			ServerInfo loginInfo=repository.getLoginInfo(info.getServerId());
			if(loginInfo==null){
				return info;
			}
			// Rename only when the current name starts with SNB and the login name does not.
			if(!loginInfo.getName().startsWith("SNB")&&info.getServerName().startsWith("SNB")){
				info.setServerName(loginInfo.getName());
			}
		return info;
		
	}
}
