/*
 * Chooser for the edu.chooseGuardians channel. parseResult re-serializes the onOk JSON to a string
 * and parses it through GuardianResultType, a TypeReference that keeps the ConfirmData element
 * type, then casts to the caller's type parameter.
 */
package taurus

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.ConfirmResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.guardian.ConfirmData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

class GuardianChooser : FamilySchoolChooser() {
    override fun getNamespace(): String {
        return "edu.chooseGuardians"
    }

    override fun <Any> parseResult(json: JSON?): ConfirmResult<Any> {
        return JsonUtils.parseTypedObject<ConfirmResult<ConfirmData>>(JsonUtils.toJsonString(json), GuardianResultType()) as ConfirmResult<Any>
    }
    class GuardianResultType : TypeReference<ConfirmResult<ConfirmData>>()

}
