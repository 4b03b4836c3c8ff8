package com.lanrevo.nespresso.response

/**
 * The value of a call that answers with no body (a 2xx without content).
 */
class Empty
