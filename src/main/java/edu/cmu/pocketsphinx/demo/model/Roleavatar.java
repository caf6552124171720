package edu.cmu.pocketsphinx.demo.model;

/**
 * The avatar (a drawable id) chosen for a role.
 */
public class Roleavatar {
    Long avatarId;
    Long roleId;

    public Long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }
}
