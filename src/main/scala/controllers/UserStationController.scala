/*
 * Reads, replaces and derives the stations a user may access. Each handler takes a JSON message,
 * checks it with a UserStation reader, and returns a JSON string. When the check fails, it logs
 * the errors and returns {"error":400}. updateStations replaces a user's stored stations with the
 * ones sent, plus the children linked to any production or distribution station, with duplicates
 * removed. getUserStationAvailable resolves access to one station type from the admin flag and
 * habilitation codes through getStationAvailaible. checkAllowSites rebuilds the rows for the
 * network, production and distribution modes from the user's habilitations, using the helpers at
 * the end of the class to turn link records into UserStation values.
 */
package controllers

import javax.inject.Singleton

import com.google.inject.Inject
import constants.{HabilitationConstants, UserStationConstant}
import dao.itf.{UserDao, UserHabilitationDao, UserStationDao}
import dao.rpc.{DistributionStationLinkDao, PiezometerNetworkLinkDao, ProductionStationLinkDao, QualitometerNetworkLinkDao}
import domain.input.LinkStation
import fr.aquasys.rabbitmq.util.LogUtil
import model.{User, UserHabilitation, UserStation}
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * The injected DAOs are implicit constructor parameters, so they are also in implicit scope for
 * calls made inside this class.
 */
@Singleton
class UserStationController  @Inject()(implicit userStationDao: UserStationDao, userDao: UserDao,
                                       userHabilitationDao: UserHabilitationDao,
                                       piezometerNetworkLinkDao: PiezometerNetworkLinkDao,
                                       qualitometerNetworkLinkDao: QualitometerNetworkLinkDao,
                                       productionStationLinkDao: ProductionStationLinkDao,
                                       distributionStationLinkDao: DistributionStationLinkDao,
                                       logUtil: LogUtil) {

  def getStations(message: JsValue): String = {
    message.validate(UserStation.userLoginReads).fold(
      error => {
        logUtil.error("Error validate Json to get station for specific user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      validateLogin => {
        // Serialises whatever the DAO holds for the validated login; a login with no rows gives an
        // empty JSON array.
        Json.toJson(
          userStationDao.get(validateLogin)
        ).toString()
      }
    )
  }

  def updateStations(message: JsValue): String = {
    message.validate(UserStation.userStationsReads).fold(
      error => {
        logUtil.error("Error validate Json to get station for specific user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      validateObject => {
        // The validated value is a pair: the login first, then the stations sent for it.
        val login = validateObject._1
        val stations = validateObject._2
        // Derived child stations are appended after the sent ones, so the de-duplication below
        // meets a sent station before any derived copy.
        val res = stations ++ getAssociatedStations(login, stations)
        // On enlève les doublons
        val newObjs = res.map(a => (a, a.stationType+":"+a.stationCode))
        // Keys have the form "type:code", and distinct keeps the first occurrence of each. Because
        // find returns the first tuple with that key, a sent station wins over a derived one. For
        // example, a sent piezometer with code 12 and a derived piezometer with code 12 produce
        // one row, which keeps the sent selectedMode.
        val uniqStations = res.map(a => a.stationType+":"+a.stationCode).distinct.map(a => newObjs.find(a2 => a == a2._2).get._1)
        // Every stored row for the login is deleted before the insert, so the list is replaced
        // rather than merged.
        userStationDao.delete(login)
        userStationDao.insert(uniqStations)

        // Both counters report the number of stations sent, not the size of uniqStations.
        Json.obj(
          "insert" -> stations.length,
          "update" -> stations.length
        ).toString()
      }
    )
  }

  /**
   * Maps a numeric child station type: 1 is piezometer, 2 hydrometric, 3 qualitometer, and every
   * other value becomes pluviometer. Callers pass only values up to 4, so 4, 0 and negative values
   * all give the pluviometer type.
   */
  def getAssociatedStationType(t : Int ) : String = t match {
    case 1 => UserStationConstant.TYPE_STATION_PIEZO
    case 2 => UserStationConstant.TYPE_STATION_HYDRO
    case 3 => UserStationConstant.TYPE_STATION_QUALITO
    case _ => UserStationConstant.TYPE_STATION_PLUVIO
  }

  def getAssociatedStations(login : String, stations : Seq[UserStation]): Seq[UserStation] = {
    // Without at least one production or distribution station, the method returns an empty
    // sequence and makes no DAO call.
    if(stations.exists(s => s.stationType == UserStationConstant.TYPE_STATION_DISTRIBUTION || s.stationType == UserStationConstant.TYPE_STATION_PRODUCTION)){
      val productions = stations.filter( s => s.stationType == UserStationConstant.TYPE_STATION_PRODUCTION)
      val distributions = stations.filter( s => s.stationType == UserStationConstant.TYPE_STATION_DISTRIBUTION)
      // All production and distribution entities for the login are fetched once, then matched by
      // comparing their id as a string with stationCode.
      val allProductions = productionStationLinkDao.getAll(login)
      val allDistributions = distributionStationLinkDao.getAll(login)
      val productionsAssociations = productions.flatMap( p => {
        allProductions.find(p2 => p2.id.toString == p.stationCode) match {
          case Some(prod) => {
            // Production links are requested with Some(true), while the distribution call below
            // omits that argument. Only children of type 4 or lower are kept, and they are stored
            // with the SINGLE mode.
            val res =  productionStationLinkDao.getStationLink(prod.id, login, Some(true))
            res.filter(a => a.childrenStationType.isDefined && a.childrenStationType.get <= 4)
              .map(a => UserStation(login, getAssociatedStationType(a.childrenStationType.get), a.childrenStationId.get, Some(UserStationConstant.SINGLE)))
          }
          // A station code that matches no entity adds no stations.
          case _ => Seq()
        }
      })

      val distributionAssociations = distributions.flatMap( p => {
        allDistributions.find(p2 => p2.id.toString == p.stationCode) match {
          case Some(distribution) => {
            val res =  distributionStationLinkDao.getStationLink(distribution.id, login)
            res.filter(a => a.childrenStationType.isDefined && a.childrenStationType.get <= 4)
              .map(a => UserStation(login, getAssociatedStationType(a.childrenStationType.get), a.childrenStationId.get, Some(UserStationConstant.SINGLE)))
          }
          case _ => Seq()
        }
      })

      // Production-derived stations come before distribution-derived ones; duplicates between them
      // are removed by the caller.
      productionsAssociations ++ distributionAssociations

    } else Seq()
  }


  def getUserStationAvailable(message: JsValue): String = {
    message.validate(UserStation.userAllowReads).fold(
      error => {
        logUtil.error("Error validate Json to get station for specific user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      stationObj => {
        // The validated pair holds the login and the requested station type; the answer is a JSON
        // array of strings holding ALL, FORBIDEN or station codes.
        val login: String = stationObj._1
        val stationType: String = stationObj._2

        val result =  userDao.find(login) match {
          case Some(existUser: User) => {
            // Admin access needs isAdmin to be present and equal to "1"; any other value falls
            // through to the habilitation check.
            if(existUser.isAdmin.isDefined && existUser.isAdmin.get == "1"){
            Seq(UserStationConstant.ALL)
          } else {
              val habilitations = userHabilitationDao.get(login)

              // Each of the seven known station types selects its own forbidden and all
              // habilitation codes.
              if (stationType == UserStationConstant.TYPE_STATION_PIEZO) {
                getStationAvailaible(login, habilitations, HabilitationConstants.PIEZO_FORBIDEN, HabilitationConstants.PIEZO_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_QUALITO) {
                getStationAvailaible(login, habilitations, HabilitationConstants.QUALITO_FORBIDEN, HabilitationConstants.QUALITO_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_HYDRO) {
                getStationAvailaible(login, habilitations, HabilitationConstants.HYDRO_FORBIDEN, HabilitationConstants.HYDRO_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_PLUVIO) {
                getStationAvailaible(login, habilitations, HabilitationConstants.PLUVIO_FORBIDEN, HabilitationConstants.PLUVIO_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_INSTALLATION) {
                getStationAvailaible(login, habilitations, HabilitationConstants.INSTALLATION_FORBIDEN, HabilitationConstants.INSTALLATION_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_PRODUCTION) {
                getStationAvailaible(login, habilitations, HabilitationConstants.PRODUCTION_FORBIDEN, HabilitationConstants.PRODUCTION_ALL, stationType)
              } else if (stationType == UserStationConstant.TYPE_STATION_DISTRIBUTION) {
                getStationAvailaible(login, habilitations, HabilitationConstants.DISTRIBUTION_FORBIDEN, HabilitationConstants.DISTRIBUTION_ALL, stationType)
              } else {
                // An unrecognised station type is refused.
                Seq(UserStationConstant.FORBIDEN)
              }
            }
          }
          // An unknown login is refused.
          case None => Seq(UserStationConstant.FORBIDEN)
        }

        // For the ALL and FORBIDEN answers, the logged count is 1.
        logUtil.info(s"Found ${result.size} codes for login" + login + " for type " + stationType)
        Json.toJson(result).toString()
      }
    )
  }

  /**
   * The forbidden code is tested before the all code, so a user who holds both gets FORBIDEN. Only
   * when neither code is present are the stored codes of that type returned, and that list may be
   * empty.
   */
  def getStationAvailaible(login: String, habilitations: Seq[UserHabilitation], forbidenValue: String, allValue: String, stationType: String): Seq[String] = {
    //Si interdiction générale => Forbiden
    if(habilitations.find(p => p.habilitation == forbidenValue).isDefined) {
      Seq(UserStationConstant.FORBIDEN)
    } else {
      //Si all => All
      if(habilitations.find(p => p.habilitation == allValue).isDefined) {
        Seq(UserStationConstant.ALL)
      } else { //Sinon liste des stations autorisé
        userStationDao.get(login, stationType).map(x => x.stationCode)
      }
    }
  }

  /**
   * Rows with the four derived modes are deleted and then rebuilt from the current habilitations;
   * rows stored with other modes are left untouched.
   */
  def checkAllowSites(message : JsValue) : String = {
    message.validate(UserStation.userLoginReads).fold(
      error => {
        logUtil.error("Error validate Json to login specific user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      validateLogin => {
        // Suppression du contenu habilitant suivant le mode sélectionné (réseaux piézo et qualito, production, distribution)
        userStationDao.deleteWithSelectedMode(validateLogin, UserStationConstant.PIEZO_NETWORK)
        userStationDao.deleteWithSelectedMode(validateLogin, UserStationConstant.QUALITO_NETWORK)
        userStationDao.deleteWithSelectedMode(validateLogin, UserStationConstant.DISTRIBUTION)
        userStationDao.deleteWithSelectedMode(validateLogin, UserStationConstant.PRODUCTION)

        val listOfHabilitation = userHabilitationDao.get(validateLogin)

        // Création du contenu en fonction de ce qui a été définit via les habilitation
        val piezometerNetworkHabilitation = listOfHabilitation.filter(habilitation => habilitation.habilitation.contains(UserStationConstant.PIEZO_NETWORK))
        // Habilitations are selected by substring, so a code matches whenever the mode text
        // appears anywhere in it.
        val qualitometerNetworkHabilitation = listOfHabilitation.filter(habilitation => habilitation.habilitation.contains(UserStationConstant.QUALITO_NETWORK))
        val productionHabilitation = listOfHabilitation.filter(habilitation => habilitation.habilitation.contains(UserStationConstant.PRODUCTION))
        val distributionHabilitation = listOfHabilitation.filter(habilitation => habilitation.habilitation.contains(UserStationConstant.DISTRIBUTION))

        val piezometerLinkNetwork = piezometerNetworkHabilitation.flatMap(habilitation => {
          val splitHabilitation = getSplitHabilitation(habilitation)
          // The network id is the part after the last underscore. A code ending in "_42" gives 42,
          // while a non-numeric last part makes toInt throw NumberFormatException.
          val id = splitHabilitation.last.toInt
          piezometerNetworkLinkDao.getStationLink(id)
        })

        val qualitometerLinkNetwork = qualitometerNetworkHabilitation.flatMap(habilitation => {
          val splitHabilitation = getSplitHabilitation(habilitation)
          val id = splitHabilitation.last.toInt
          qualitometerNetworkLinkDao.getStationLink(id)
        })

        // Production and distribution links go through getUserStation. The null filter drops the
        // entries produced for child types other than 1 and 3.
        val productionStations = productionHabilitation.flatMap(habilitation => {
          val id = getSplitHabilitation(habilitation).last.toInt
          getUserStation(validateLogin, UserStationConstant.PRODUCTION, productionStationLinkDao.getStationLink(id, validateLogin))
        }).filter(_ != null)

        val distributionStations = distributionHabilitation.flatMap(habilitation => {
          val id = getSplitHabilitation(habilitation).last.toInt
          getUserStation(validateLogin, UserStationConstant.DISTRIBUTION, distributionStationLinkDao.getStationLink(id, validateLogin))
        }).filter(_ != null)

        // Network links become piezometer or qualitometer stations tagged with their network mode;
        // createUserStation normalises the code again.
        val piezometerStations = piezometerLinkNetwork.map(station => createUserStation(validateLogin, UserStationConstant.TYPE_STATION_PIEZO, station.idPiezometer.toString, UserStationConstant.PIEZO_NETWORK))
        val qualitometerStations = qualitometerLinkNetwork.map(station => createUserStation(validateLogin, UserStationConstant.TYPE_STATION_QUALITO, station.idQualito.toInt.toString, UserStationConstant.QUALITO_NETWORK))

        // The four groups are concatenated with no de-duplication, unlike in updateStations.
        val stations = Seq(piezometerStations, qualitometerStations, productionStations, distributionStations).flatten
        // The "insert" field returns whatever the DAO insert returns.
        val result = userStationDao.insert(stations)
        Json.obj(
          "insert" -> result
        ).toString()
      }
    )
  }

  /**
   * Splits the habilitation code on underscores; for example, "A_B_7" gives A, B and 7.
   */
  def getSplitHabilitation(value: UserHabilitation): Seq[String] = value.habilitation.split("_")

  def createUserStation(login: String, stationType: String, stationCode: String, selectedMode: String): UserStation = {
    // The code goes through toInt and back, so "007" is stored as "7", and a non-numeric code
    // throws NumberFormatException.
    UserStation(login, stationType, stationCode.toInt.toString, Some(selectedMode))
  }

  /**
   * Keeps only links that have a child id and no error. The result can still contain nulls for
   * unsupported child types, which callers must filter out.
   */
  def getUserStation(login: String, selectedMode: String, stationLinks: Seq[LinkStation]): Seq[UserStation] = {
    stationLinks
      .filter(station => station.childrenStationId.isDefined && station.error.isEmpty)
      .map(station => getUserStationByLinkedStation(login, selectedMode, station))
  }

  // Seuls les piézomètres (1) et qualitomètres (3) donnent une station, sinon null
  def getUserStationByLinkedStation(login: String, selectedMode: String, linkStation: LinkStation): UserStation = {
    // A link with no child type also yields null.
    linkStation.childrenStationType match {
      case Some(typeStation) => {
        typeStation match  {
          case 1 => createUserStation(login, UserStationConstant.TYPE_STATION_PIEZO, linkStation.childrenStationId.get, selectedMode)
          case 3 => createUserStation(login, UserStationConstant.TYPE_STATION_QUALITO, linkStation.childrenStationId.get, selectedMode)
          case _ => null
        }
      }
      case _ => null
    }
  }

}
