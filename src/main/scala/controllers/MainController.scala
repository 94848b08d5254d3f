/*
 * Binds the user-service controllers to message routing keys for the RPC and Topic traits this
 * class extends, and keeps no mutable state of its own. initRPC returns an RPC name, an exchange
 * and a list of triples: a JsValue-to-String handler, the routing key it answers, and an optional
 * class taken from a Reads or validator object, or None for the read-all keys that take no input.
 * initTopic returns the user topic name and one callback. That callback sends statistic-creation
 * messages to StatisticsController by routing key.
 */
package controllers

import javax.inject.{Inject, Singleton}

import domain.input.{UserFilterInput, UserInput}
import domain.{SieauParameterInput, UserCreateInput, UserReadInput}
import fr.aquasys.daeau.administration.model.SieauParameters
import fr.aquasys.rabbitmq.api.constant._
import fr.aquasys.rabbitmq.api.{RPC, Topic}
import fr.aquasys.rabbitmq.util.LogUtil
import model._
import play.api.libs.json.JsValue
import play.api.libs.ws.WSClient

/**
 * The injector builds one instance, so the routing tables are built from the same controller
 * instances. Every constructor parameter is implicit, because the single implicit modifier covers
 * the whole first parameter list. The logger and WSClient are therefore also in implicit scope
 * inside the class body.
 */
@Singleton
class MainController @Inject()(implicit keyFiguresController: KeyFiguresController,
                               userParameterController: UserParameterController,
                               userHabilitationController: UserHabilitationController,
                               userLayerController: UserLayerController,
                               statisticsController: StatisticsController,
                               sieauParameterController: SieauParameterController,
                               userController: UserController,
                               userStationController: UserStationController,
                               userViewController: UserViewController,
                               logUtil: LogUtil,
                               ws: WSClient) extends RPC with Topic {

  /**
    * Initializing RPC controller actions
    */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = {
    (UserRouting.USER_RPC, UserRouting.USER_EXCHANGE, Seq(
      (userController.get, UserRouting.USER_READ, Some(UserReadInput.loginValidator.getClass)),
      (userController.delete, UserRouting.USER_DELETE, Some(UserReadInput.loginUserValidator.getClass)),
      (keyFiguresController.getKeyFigures, UserRouting.USER_KEYFIGURES_ALL_READ, None),
      (keyFiguresController.getUserKeyFigures, UserRouting.USER_KEYFIGURES, Some(UserStatistic.read.getClass)),
      (userController.createBookmark, UserRouting.USER_BOOKMARK_CREATE, Some(UserBookmark.getClass)),
      (userController.deleteBookmark, UserRouting.USER_BOOKMARK_DELETE, Some(UserBookmark.getClass)),
      (userController.getBookmarks, UserRouting.USER_BOOKMARKS_READ, Some(UserBookmark.userBookmarkReads.getClass)),
      (userController.getAllFilters, UserRouting.USER_FILTERS_ALL_READ, Some(UserFilter.loginReads.getClass)),
      (userController.executeFilter, UserRouting.USER_FILTER_EXECUTE_READ, Some(UserFilter.userFilterReads.getClass)),
      (userController.insertFilter, UserRouting.USER_FILTERS_CREATE, Some(UserFilterInput.userFilterInputRead.getClass)),
      (userController.updateFilter, UserRouting.USER_FILTERS_UPDATE, Some(UserFilterInput.userFilterInputRead.getClass)),
      (userController.deleteFilter, UserRouting.USER_FILTERS_DELETE, Some(UserFilterInput.userFilterDeleteRead.getClass)),
      (userController.getAll, UserRouting.USER_ALL_READ, None),
      (userParameterController.getUserParameters, UserRouting.USER_PARAMETERS_READ, Some(UserParameter.userParameterReads.getClass)),
      (userParameterController.createParameter, UserRouting.USER_PARAMETER_CREATE, Some(UserParameter.userReads.getClass)),
      (userParameterController.updateParameter, UserRouting.USER_PARAMETER_UPDATE, Some(UserParameter.userReads.getClass)),
      (userParameterController.deleteParameter, UserRouting.USER_PARAMETER_DELETE, Some(UserParameter.userParamReads.getClass)),
      (userParameterController.updateParameters, UserRouting.USER_PARAMETER_ALL_UPDATE, Some(UserParameter.userParametersReads.getClass)),
      (userHabilitationController.getUserHabilitations, UserRouting.USER_HABILITATION_READ, Some(UserHabilitation.userLoginReads.getClass)),
      (userHabilitationController.updateHabilitations, UserRouting.USER_HABILITATION_UPDATE, Some(UserHabilitation.userHabilitationsReads.getClass)),
      (userHabilitationController.getAllApplicationHabilitations, ApplicationHabilitationRouting.HABILITATION_ALL_READ, None),
      (userLayerController.getUserLayers, UserRouting.USER_LAYER_ALL_READ, Some(UserParameter.userParameterReads.getClass)),
      (userLayerController.assignThemeToUsers, UserRouting.USER_THEME_ASSIGN, Some(UserLayer.themeIdUserLoginsRead.getClass)),
      (userLayerController.getUserLayerByUser, UserRouting.USER_LAYER_READ, Some(UserParameter.userLoginReads.getClass)),
      (userController.update, UserRouting.USER_UPDATED, Some(UserInput.userUpdateRead.getClass)),
      (userController.create, UserRouting.USER_CREATED, Some(UserCreateInput.userCreateReads.getClass)),
      (sieauParameterController.getAllSieauParameters, UserRouting.SIEAU_PARAMETER_ALL_READ, None),
      (sieauParameterController.getSieauParameter, UserRouting.SIEAU_PARAMETER_READ, Some(SieauParameterInput.getClass)),
      (sieauParameterController.updateSieauParameter, UserRouting.SIEAU_PARAMETER_UPDATE, Some(SieauParameters.getClass)),
      (userStationController.getStations, UserRouting.USER_STATION_READ, Some(UserStation.userLoginReads.getClass)),
      (userStationController.updateStations, UserRouting.USER_STATION_UPDATE, Some(UserStation.userStationsReads.getClass)),
      (userStationController.checkAllowSites, UserRouting.USER_CHECK_ALLOW_SITES, Some(UserStation.userLoginReads.getClass)),
      (userStationController.getUserStationAvailable, UserRouting.USER_SITE_AVAILABLE, Some(UserStation.userAllowReads.getClass)),
      (statisticsController.getUserStatistics, ApplicationStatisticRouting.STATISTIC_USER_READ, Some(UserStatistic.read.getClass)),
      (statisticsController.getUserStationStatistics, ApplicationStatisticRouting.STATISTIC_STATION_READ, Some(UserStatistic.read.getClass)),
      (statisticsController.getUserCmsStatistics, ApplicationStatisticRouting.STATISTIC_CMS_READ, Some(UserStatistic.read.getClass)),
      (statisticsController.getUserUsageStatistics, ApplicationStatisticRouting.STATISTIC_USAGE_READ, Some(UserStatistic.read.getClass)),
      (statisticsController.getAllUserStatistics, ApplicationStatisticRouting.STATISTIC_USER_ALL_READ, None),
      (statisticsController.getAllStationStatistics, ApplicationStatisticRouting.STATISTIC_STATION_ALL_READ, None),
      (statisticsController.getAllUsageStatistics, ApplicationStatisticRouting.STATISTIC_USAGE_ALL_READ, None),
      (statisticsController.getAllCmsStatistics, ApplicationStatisticRouting.STATISTIC_CMS_ALL_READ, None),
      (statisticsController.getCGUDate, UserRouting.USER_CGU_DATE_READ, Some(UserStatistic.read.getClass)),
      (userViewController.get, UserRouting.USER_VIEW_READ, Some(UserView.userLoginReads.getClass)),
      (userViewController.getGeneric, UserRouting.USER_VIEW_GENERIC_READ, Some(UserView.userLoginReads.getClass)),
      (userViewController.update, UserRouting.USER_VIEW_UPDATE, Some(UserView.userViewsReads.getClass)),
      (userViewController.updateGeneric, UserRouting.USER_VIEW_GENERIC_UPDATE, Some(UserView.userViewReads.getClass))
    ))
  }

  /**
    * Initializing topic controller actions
    */
  override def initTopic(): (String, (String, JsValue) => Unit) = {
    (UserRouting.USER_TOPIC, (routingKey: String, message: JsValue) => {
      // The cases name members of ApplicationStatisticRouting by their qualified names, so Scala
      // treats them as stable identifier patterns. Each is compared to routingKey by equality;
      // none binds a new variable. The order matters only for the final catch-all, which must stay
      // last or it would shadow the statistic keys.
      routingKey match {
        // A message published on the user topic with this key is handed whole to
        // createUserStatistics. Because the callback's declared result is Unit, any value that
        // handler returns is discarded and nothing is sent back to the publisher.
        case ApplicationStatisticRouting.STATISTIC_USER_CREATE =>
          statisticsController.createUserStatistics(message)
        // Usage-statistic events take the same path: the raw JsValue goes unchanged to
        // createUsageStatistics, and any parsing of it happens there rather than here.
        case ApplicationStatisticRouting.STATISTIC_USAGE_CREATE =>
          statisticsController.createUsageStatistics(message)
        // Station-statistic events are passed in the same way to createStationStatistics. Its
        // result is also thrown away, like those of the other topic handlers.
        case ApplicationStatisticRouting.STATISTIC_STATION_CREATE =>
          statisticsController.createStationStatistics(message)
        // CMS-statistic events go to createCmsStatistics. This is the last of the four creation
        // keys this callback knows. Statistic reads are served through the RPC table instead.
        case ApplicationStatisticRouting.STATISTIC_CMS_CREATE =>
          statisticsController.createCmsStatistics(message)
        // Any other routing key falls through to this case. Only an error line naming the key is
        // logged, and no handler runs. For example, a message sent on the topic with the
        // STATISTIC_USER_READ key is logged as bad here, because that key is listed only in the
        // RPC table. No exception is raised, so the callback returns normally and the unmatched
        // message is simply not processed.
        case _: String =>
          logUtil.error("Bad routing key : " + routingKey)
      }
    })
  }
}
