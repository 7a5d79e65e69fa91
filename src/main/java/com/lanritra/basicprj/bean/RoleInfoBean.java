/*
 * Plain bean describing a game role for reporting: event type, server, role identity, level,
 * balance, and creation and level-up timestamps, each with a getter and setter. The TYPE_
 * constants name event values, but role_type is a boxed Integer with no check against them.
 * Numeric fields are boxed, so they stay null until set, except role_balence, which starts at
 * 0.0f.
 */
package com.lanritra.basicprj.bean;

/**
 * 实体类
 *
 * 
 *
 */
public class RoleInfoBean {

    /**
     * 默认值
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 进入游戏/ 选择区服
     */
    public static final int TYPE_ENTER_GAME = 1;


    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 2;

    /**
     * 角色升级
     */
    public static final int TYPE_LEVEL_UP = 3;


    /**
     * 退出游戏
     */
    public static final int TYPE_EXIT_GAME = 4;

    /**
     * This is null until setRole_type is called, and any Integer is accepted, not just 0 to 4.
     */
    private Integer role_type;
    // 数据类型，0未知，1为创建角色，2为进入游戏，3为角色升级，4为退出
    private String role_type_hint = "数据类型，0未知，1为创建角色，2为进入游戏，3为角色升级，4为退出";
    // 服务器ID
    private String server_id;
    // 服务器名字
    private String server_name;
    // 用户在游戏中的角色ID
    private String role_id;
    // 用户昵称
    private String role_name;
    // 角色性别，如果用户选择了保密或本字段不存在则用 u
    private String role_sex;
    // 角色等级的数据梯度，大于0的正整数型，用于作为用户等级升级的梯度值
    private Integer role_level;
    // 角色等级的数据梯度的名称
    private String role_level_name;
    // 当前用户在服务器上的货币数量，游戏服有此字段，没有则恒为0
    private Float role_balence = 0.0f;
    // 角色创建时间
    private Long rolelevel_ctime;
    // 角色升级时间戳
    private Long rolelevel_mtime;



    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    /**
     * server_id and role_id are held as strings, so numeric IDs have to be converted by the
     * caller.
     */
    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    /**
     * This returns null when never set, so auto-unboxing it to int would throw
     * NullPointerException.
     */
    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    /**
     * This starts at 0.0f, but setRole_balence(null) makes it return null.
     */
    public Float getRole_balence() {
        return role_balence;
    }

    public void setRole_balence(Float role_balence) {
        this.role_balence = role_balence;
    }

    public String getRole_level_name() {
        return role_level_name;
    }

    public void setRole_level_name(String role_level_name) {
        this.role_level_name = role_level_name;
    }

    public String getRole_sex() {
        return role_sex;
    }

    public void setRole_sex(String role_sex) {
        this.role_sex = role_sex;
    }

    /**
     * Both timestamps are Long and null until set; this class does not fix their unit.
     */
    public Long getRolelevel_ctime() {
        return rolelevel_ctime;
    }

    public void setRolelevel_ctime(Long rolelevel_ctime) {
        this.rolelevel_ctime = rolelevel_ctime;
    }

    public Long getRolelevel_mtime() {
        return rolelevel_mtime;
    }

    public void setRolelevel_mtime(Long rolelevel_mtime) {
        this.rolelevel_mtime = rolelevel_mtime;
    }

    @Override
    public String toString() {
        // Boxed fields that were never set print as null, and role_type_hint is not included.
        return "RoleInfoBean{" +
                "role_type=" + role_type +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_sex='" + role_sex + '\'' +
                ", role_level=" + role_level +
                ", role_level_name='" + role_level_name + '\'' +
                ", role_balence=" + role_balence +
                ", rolelevel_ctime=" + rolelevel_ctime +
                ", rolelevel_mtime=" + rolelevel_mtime +
                '}';
    }
}
