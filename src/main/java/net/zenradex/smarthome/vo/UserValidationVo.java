package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 登录(用户验证)应答, 由 Gson 解析
 */
public class UserValidationVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 验证结果: "true" 成功, "false" 用户名或密码错误, 其他为主机故障
     */
    private String result;
    /**
     * 验证成功后主机下发的签名 key
     */
    private String signKey;

    public String getResult() {
        return result;
    }

    public String getSignKey() {
        return signKey;
    }
}
