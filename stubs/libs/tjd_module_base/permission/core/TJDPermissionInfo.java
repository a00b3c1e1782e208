package libs.tjd_module_base.permission.core;

/**
 * Replacement for the watch SDK base module's permission request info (not served): the texts
 * of the explanation dialog and the permissions asked together.
 */
public class TJDPermissionInfo {

    private String title;
    private String agreeText;
    private String disAgreeText;
    private String message;
    private String[] permissionGroup = new String[0];

    public TJDPermissionInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgreeText() {
        return agreeText;
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }

    public String getDisAgreeText() {
        return disAgreeText;
    }

    public void setDisAgreeText(String disAgreeText) {
        this.disAgreeText = disAgreeText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getPermissionGroup() {
        return permissionGroup;
    }

    public void setPermissionGroup(String... permissionGroup) {
        this.permissionGroup = permissionGroup == null ? new String[0] : permissionGroup;
    }
}
