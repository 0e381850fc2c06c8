/*
 * Stand-in for the in-app router library's service key type, under which ModuleStore keeps the
 * registered services.
 */
package service

interface ServiceKey
