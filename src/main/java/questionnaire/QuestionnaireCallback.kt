package questionnaire

/**
 * The home list's side of the questionnaire card; handed to the Questionnaire component with the
 * guide view (Questionnaire/setCDPCallback), which alone calls back through it.
 */
interface QuestionnaireCallback
