package util

import model.UserParameter

/**
 * The parameters that the application knows, with their default values.
 */
object UserParameterUtil {
  private val defaults: Seq[(String, String)] = Seq(
    "language" -> "fr",
    "passwordPolicy" -> "",
    "homePage" -> "dashboard",
    "mapZoom" -> "8"
  )

  def getParams: Seq[UserParameter] = defaults.map { case (parameter, value) => UserParameter.toUserParameter(parameter, value) }

  /**
   * The default value of a known parameter, null for an unknown one.
   */
  def getParamValue(name: String): String = defaults.toMap.getOrElse(name, null)
}
