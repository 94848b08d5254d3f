// Stand-in for the maker's administration library (not to be had): an application-wide parameter.
package fr.aquasys.daeau.administration.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Format, Json}

case class SieauParameters(module: String, parameter: String, value: Option[String])

object SieauParameters {
  implicit val sieauParametersFormat: Format[SieauParameters] = Json.format[SieauParameters]

  val parser: RowParser[SieauParameters] =
    get[String]("module") ~ get[String]("parametre") ~ get[Option[String]]("valeur") map {
      case module ~ parameter ~ value => SieauParameters(module, parameter, value)
    }
}
