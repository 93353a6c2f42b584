/*
 * Reads and writes Enterprise rows through the supplied LiteOrm: queryCurrentLoginInfo returns the
 * first stored row as the current login, or null when there is none, and save gives each record a
 * fresh random UUID string as its id before storing it.
 */
package net.zenradex.smarthome.activity.company.repo;

import com.litesuits.orm.LiteOrm;

import java.util.List;
import java.util.UUID;

import net.zenradex.smarthome.activity.company.domain.Enterprise;

public class EnterpriseDao {
    private LiteOrm liteOrm;

    public EnterpriseDao(LiteOrm liteOrm) {
        this.liteOrm = liteOrm;
    }

    public Enterprise queryCurrentLoginInfo(){
        List<Enterprise> result = liteOrm.query(Enterprise.class);
        if (result.size() > 0){
            return result.get(0);
        }else {
            return null;
        }
    }
    public void save(Enterprise enterprise){
        enterprise.setId(UUID.randomUUID().toString());
        liteOrm.save(enterprise);
    }
}
