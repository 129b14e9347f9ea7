/*
 * A plain data holder for one linkage rule of a gateway: when the initiative device performs its
 * action, the passive device performs its own. Each side has a name, MAC, type, project and action
 * code. The no-argument constructor leaves strings empty and numbers 0. Getters and setters store
 * and return values without any checks.
 */
package com.cydeno.emaitre.Model;

// 网关设备联动规则 (对应数据库表 device_linkage): 主动设备动作 -> 被动设备动作, 动作 0 关 1 开 2 停
public class DeviceLinkage {
    /**
     * Defaults to "" so string getters on a no-argument object return non-null until a setter
     * passes null.
     */
    private String gatewayMac = "";
    /**
     * Position of the rule within the gateway's rules; nothing here makes it unique.
     */
    private int linkageOrder;
    private String initiativeName = "";
    private String initiativeMac = "";
    /**
     * Numeric device type code, stored as given.
     */
    private int initiativeType;
    /**
     * Numeric project code of the initiative device, stored as given.
     */
    private int initiativeProject;
    /**
     * The action code is not range-checked; any int is kept, even one outside 0 to 2.
     */
    private int initiativeAction;
    private String passiveName = "";
    private String passiveMac = "";
    /**
     * Type code of the passive device, stored as given.
     */
    private int passiveType;
    private int passiveProject;
    /**
     * Action the passive device performs; like initiativeAction, it is not range-checked.
     */
    private int passiveAction;

    public DeviceLinkage() {
    }

    /**
     * The arguments are the gateway and order, then name, MAC, type, project and action for the
     * initiative side, then the same five for the passive side. Swapping two of the int arguments
     * still compiles, so the order must be followed.
     */
    public DeviceLinkage(String gatewayMac, int linkageOrder, String initiativeName, String initiativeMac, int initiativeType, int initiativeProject, int initiativeAction, String passiveName, String passiveMac, int passiveType, int passiveProject, int passiveAction) {
        this.gatewayMac = gatewayMac;
        this.linkageOrder = linkageOrder;
        this.initiativeName = initiativeName;
        this.initiativeMac = initiativeMac;
        this.initiativeType = initiativeType;
        this.initiativeProject = initiativeProject;
        this.initiativeAction = initiativeAction;
        this.passiveName = passiveName;
        this.passiveMac = passiveMac;
        this.passiveType = passiveType;
        this.passiveProject = passiveProject;
        this.passiveAction = passiveAction;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        // Stores the value as given, including null, which replaces the "" default.
        this.gatewayMac = gatewayMac;
    }

    public int getLinkageOrder() {
        return linkageOrder;
    }

    public void setLinkageOrder(int linkageOrder) {
        this.linkageOrder = linkageOrder;
    }

    public String getInitiativeName() {
        return initiativeName;
    }

    public void setInitiativeName(String initiativeName) {
        this.initiativeName = initiativeName;
    }

    public String getInitiativeMac() {
        return initiativeMac;
    }

    public void setInitiativeMac(String initiativeMac) {
        this.initiativeMac = initiativeMac;
    }

    public int getInitiativeType() {
        return initiativeType;
    }

    public void setInitiativeType(int initiativeType) {
        this.initiativeType = initiativeType;
    }

    public int getInitiativeProject() {
        return initiativeProject;
    }

    public void setInitiativeProject(int initiativeProject) {
        this.initiativeProject = initiativeProject;
    }

    public int getInitiativeAction() {
        return initiativeAction;
    }

    public void setInitiativeAction(int initiativeAction) {
        this.initiativeAction = initiativeAction;
    }

    public String getPassiveName() {
        return passiveName;
    }

    public void setPassiveName(String passiveName) {
        this.passiveName = passiveName;
    }

    public String getPassiveMac() {
        return passiveMac;
    }

    public void setPassiveMac(String passiveMac) {
        this.passiveMac = passiveMac;
    }

    public int getPassiveType() {
        return passiveType;
    }

    public void setPassiveType(int passiveType) {
        this.passiveType = passiveType;
    }

    public int getPassiveProject() {
        return passiveProject;
    }

    public void setPassiveProject(int passiveProject) {
        this.passiveProject = passiveProject;
    }

    public int getPassiveAction() {
        return passiveAction;
    }

    public void setPassiveAction(int passiveAction) {
        this.passiveAction = passiveAction;
    }
}
