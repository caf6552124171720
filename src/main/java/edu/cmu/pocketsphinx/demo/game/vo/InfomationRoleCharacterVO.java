/*
 * The server form of a role's profile, made through objectToVo. It copies each field of
 * InfomationRoleCharacter and turns the birthday into text with the shared role date formatter. It
 * has no accessors, so its values can only be read by reflection over the fields.
 */
package edu.cmu.pocketsphinx.demo.game.vo;

import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.game.model.InfomationRoleCharacter;

/**
 * 角色资料的服务端形式：生日是 "yyyy-MM-dd HH:mm:ss" 字符串
 */
public class InfomationRoleCharacterVO {
    Long roleId;
    String name;
    String birthday;
    String hobby;
    String country;
    Long height;
    String occupation;
    String gender;

    public static InfomationRoleCharacterVO objectToVo(InfomationRoleCharacter info) {
        InfomationRoleCharacterVO vo = new InfomationRoleCharacterVO();
        vo.roleId = info.getRoleId();
        vo.name = info.getName();
        // RoleCharacter.getDateFormatString alone decides the birthday text, including what a null
        // birthday becomes.
        vo.birthday = RoleCharacter.getDateFormatString(info.getBirthday());
        vo.hobby = info.getHobby();
        vo.country = info.getCountry();
        vo.height = info.getHeight();
        vo.occupation = info.getOccupation();
        vo.gender = info.getGender();
        return vo;
    }
}
