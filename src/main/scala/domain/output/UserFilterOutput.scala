package domain.output

import model.UserFilter
import play.api.libs.json.{Format, Json}

/**
 * What a user who is not an administrator sees of a filter: neither its SQL selection nor its
 * request flag.
 */
case class UserFilterOutput(module: String, codeList: String, nameList: Option[String], order: Option[String],
                            default: Option[String], loginMaj: Option[String])

object UserFilterOutput {
  def toUserFilterOutput(userFilter: UserFilter): UserFilterOutput =
    UserFilterOutput(userFilter.module, userFilter.codeList, userFilter.nameList, userFilter.order,
      userFilter.default, userFilter.loginMaj)

  implicit val userFilterOutputFormat: Format[UserFilterOutput] = Json.format[UserFilterOutput]
}
